// Stand-in for com.tomash.androidcontacts FieldType (not served): which contact details to read.
package com.tomash.androidcontacts.contactgetter.main;

public enum FieldType {
    EMAILS, PHONE_NUMBERS
}
