// Stand-in for com.tomash.androidcontacts ContactData (not served): a device contact with its numbers and emails.
package com.tomash.androidcontacts.contactgetter.entity;

import java.util.ArrayList;
import java.util.List;

public class ContactData {
    private final String compositeName;
    private final List<PhoneNumber> phoneList = new ArrayList<>();
    private final List<Email> emailList = new ArrayList<>();

    public ContactData(String compositeName) {
        this.compositeName = compositeName;
    }

    public String getCompositeName() {
        return compositeName;
    }

    public List<PhoneNumber> getPhoneList() {
        return phoneList;
    }

    public List<Email> getEmailList() {
        return emailList;
    }
}
