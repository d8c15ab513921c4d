/*
 * A numeric text field that keeps a formatted amount such as "1.234,50" and shifts digits in at
 * the right, like a cash register. Typing appends a digit to the decimals and moves their first
 * digit into the integer part. Deleting moves the last integer digit back into the decimals. The
 * watcher rebuilds the whole text on each change, and isUpdating and lastValue keep its own
 * setText from being handled as user input. Symbol, group separator, decimal separator and the
 * digit limits can come from XML attributes, from changeParameters or from the defaults in
 * initialize.
 */
package com.alterio.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alterio.R;

import java.text.DecimalFormat;

public class CurrencyEditText extends AppCompatEditText {

    private Context context;
    private String symbol;
    private int entireAmount;
    private String entireCharacter;
    private int decimalAmount;
    private String decimalCharacter;
    private String newValue;
    private String lastValue;
    private String entireValue;
    private String newEntireValue;
    private String decimalValue;
    private String newDecimalValue;
    /**
     * Set just before each setText made by the class. The next onTextChanged clears it and
     * returns, so that programmatic text isn't reformatted a second time.
     */
    private boolean isUpdating;

    public CurrencyEditText(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public CurrencyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initialize();
    }

    public CurrencyEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        initialize();

        // Attribute indices 0 to 4 are decimal digit count, decimal character, integer digit
        // count, group character and symbol. Missing counts fall back to 2 decimals and 7 integer
        // digits.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CurrencyEditText,
                0, 0);

        // Attribute indices within R.styleable.CurrencyEditText
        try {
            symbol = a.getString(4);
            entireAmount = a.getInteger(2, 7);
            entireCharacter = a.getString(3);
            decimalAmount = a.getInteger(0, 2);
            decimalCharacter = a.getString(1);

            // A symbol given in XML gets a trailing space, so it reads as "EUR 0,00". With no
            // symbol the text starts with the digits.
            if (symbol == null) {
                symbol = "";
            }else{
                symbol+=" ";
            }

            if (entireCharacter == null) {
                entireCharacter = ".";
            }

            if (decimalCharacter == null) {
                decimalCharacter = ",";
            }
        } finally {
            // Runs in finally so the field is reset to a zero amount with the values read here,
            // even if reading the attributes fails.
            initializeText();
            a.recycle();
        }
    }

    private void initialize(){
        symbol = "";
        entireAmount = 7;
        entireCharacter = ".";
        decimalAmount = 2;
        decimalCharacter = ",";
        isUpdating = false;

        setInputType(InputType.TYPE_CLASS_NUMBER);
        setGravity(Gravity.RIGHT);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                switch (paramMotionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        paramView.performClick();
                        break;
                    // On touch down the caret is moved to the end. The watcher assumes each new
                    // digit arrives at the end of the text. The listener consumes every event and
                    // asks for the soft keyboard each time.
                    case MotionEvent.ACTION_DOWN:
                        setFocusable(true);
                        requestFocus();
                        setSelection(getText().length());
                        break;
                }
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(CurrencyEditText.this, 0);
                return true;
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(isUpdating){
                    isUpdating = false;
                    return;
                }
                // Only a real change from the last text this class wrote is handled. Writing back
                // the same text would otherwise loop.
                if(lastValue == null || !lastValue.equals(s.toString())){


                    // Defaults to the previous text. If no branch below calls changeNewValue, the
                    // keystroke is undone by writing lastValue back.
                    newValue = lastValue;

                    // Everything before the decimal separator, with its non-digits dropped
                    // (symbol, spaces and group characters), is the integer part. Everything after
                    // it is the decimal part.
                    entireValue = s.toString().split(splitCharacter())[0].replaceAll("[^0-9]", "");
                    newEntireValue = entireValue;
                    if(decimalAmount > 0){
                        if(s.toString().split(splitCharacter()).length >= 2){
                            decimalValue = s.toString().split(splitCharacter())[1];
                        }else{
                            decimalValue = "";
                        }
                        newDecimalValue = "";
                    }

                    // Text that is not shorter is treated as a typed digit. Shorter text is
                    // treated as a deletion and handled in the else branch.
                    if(lastValue.length() <= s.toString().length()){
                        int entireLenght = entireValue.length();
                        // With no decimals the typed digit is already counted in entireValue, so
                        // one is subtracted before comparing with entireAmount. With decimals, the
                        // digit only reaches the integer part after the shift below.
                        if (decimalAmount == 0) {
                            entireLenght -= 1;
                        }
                        // When the integer part is already full, nothing is rebuilt and the text
                        // reverts.
                        if(entireAmount > entireLenght){
                            // Typing "7" after "0,53" gives s = "0,537". entireValue is "0", which
                            // counts as zero, so the integer part becomes the first decimal digit,
                            // "5", and the decimals become "37", giving "5,37". Typing "2" next
                            // gives "53,72".
                            if(entireValueIsZero()){
                                if(decimalAmount > 0){
                                    newEntireValue = String.valueOf(decimalValue.charAt(0));
                                }else{
                                    newEntireValue = "0";
                                }
                            }else{
                                if(decimalAmount > 0){
                                    newEntireValue += String.valueOf(decimalValue.charAt(0));
                                }else{
                                    newEntireValue = removeLeftZeros(newEntireValue);
                                }
                            }
                            if(decimalAmount > 0) {
                                for (int i = 1; i < decimalValue.length(); i++) {
                                    newDecimalValue += String.valueOf(decimalValue.charAt(i));
                                }
                            }
                            changeNewValue();
                        }
                    }else{
                        // Deleting from "5,37" gives s = "5,3". The integer part loses its last
                        // digit ("5" becomes "", then "0"), and that digit is put in front of the
                        // decimals ("5" + "3"), giving "0,53".
                        newEntireValue = "";
                        if(decimalAmount > 0) {
                            for (int i = 0; i < entireValue.length() - 1; i++) {
                                newEntireValue += String.valueOf(entireValue.charAt(i));
                            }
                        }else{
                            newEntireValue = entireValue;
                        }
                        if(newEntireValue.equals("")){
                            newEntireValue = "0";
                        }
                        try {
                            if (decimalAmount > 0) {
                                newDecimalValue = String.valueOf(entireValue.charAt(entireValue.length() - 1)) + decimalValue;
                                // Left-pads the decimals with zeros up to decimalAmount, so the
                                // decimal part keeps its full width.
                                newDecimalValue = missingZeros() + newDecimalValue;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // If there is no integer digit to move, for example because the
                            // separator itself was deleted, the decimals fall back to "00".
                            newDecimalValue = "00";
                        }
                        changeNewValue();
                    }

                    isUpdating = true;
                    lastValue = newValue;
                    // Writing the text fires the watcher again. isUpdating, set just above, makes
                    // that pass return at once.
                    setText(newValue);
                    setSelection(newValue.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        initializeText();
    }

    /**
     * Shows a zero amount in the current format, for example "0,00" with two decimals. It also
     * records that text as lastValue so the watcher ignores it.
     */
    private void initializeText(){
        isUpdating = true;
        if (decimalAmount > 0){
            setText(symbol+"0"+decimalCharacter+decimalZeros());
        }else{
            setText(symbol+"0");
        }
        setSelection(getText().toString().length());
        lastValue = getText().toString();
    }

    private String decimalZeros(){
        String response = "";
        for(int i = 0; i<decimalAmount; i++){
            response += "0";
        }
        return response;
    }

    /**
     * The count of zeros needed to bring the current newDecimalValue up to decimalAmount digits.
     * It is empty once the decimals are full.
     */
    private String missingZeros(){
        String response = "";
        for(int i = 0; i<decimalAmount-newDecimalValue.length(); i++){
            response += "0";
        }
        return response;
    }

    /**
     * Removes every occurrence of the decimal character, using it inside a regex character class.
     */
    private String withoutDecimalCharacter(String value){
        return value.replaceAll("["+decimalCharacter+"]", "");
    }

    /**
     * Drops only the leading zeros: "007" becomes "7", "070" becomes "70", and "000" becomes "".
     */
    private String removeLeftZeros(String value){
        String response = "";
        boolean flag = false;
        for(int i = 0; i<value.length(); i++){
            if(value.charAt(i) != '0'){
                response += String.valueOf(value.charAt(i));
                flag = true;
            }else{
                if(flag){
                    response += String.valueOf(value.charAt(i));
                }
            }
        }
        return response;
    }

    private void changeNewValue(){
        newEntireValue = addCharacterEntire(newEntireValue);
        if(decimalAmount > 0) {
            // Any decimal character in the symbol is removed before writing it, so splitting the
            // text on the decimal separator finds only the real separator.
            newValue = withoutDecimalCharacter(symbol) + newEntireValue + decimalCharacter + newDecimalValue;
        }else{
            newValue = withoutDecimalCharacter(symbol) + newEntireValue;
        }
    }

    /**
     * Walks the digits from the right and inserts the group character before every fourth one:
     * "1234567" becomes "1.234.567", and "123" is left as is.
     */
    private String addCharacterEntire(String value){
        int index = value.length()-1;
        String aux2 = "";
        int aux1 = 0;
        while (index>=0){
            if(aux1==3){
                aux2 = entireCharacter+aux2;
                aux1=0;
            }
            aux2 = String.valueOf(value.charAt(index))+aux2;
            aux1+=1;
            index-=1;
        }
        return aux2;
    }

    /**
     * False both for a non-zero value and for text that can't be parsed, such as an empty string
     * or more digits than an int holds.
     */
    private boolean entireValueIsZero(){
        try{
            return (Integer.valueOf(entireValue) == 0) ? true : false;
        }catch (Exception e){
            return false;
        }
    }

    /*
    * symbol: is the string to cut money, maybe a currencyCode, a word or only a symbol.
    * entireAmount: The maximum number of digits the entire part of the value will have.
    * entireCharacter: the character that is used to divide the whole part of the currency.
    * decimalAmount: the maximum number of digits to be taken by the decimal part of the currency.
    * decimalCharacter: the character that will divide the money between the entire part and the decimals.
    * */

    public void changeParameters(String symbol, int entireAmount, String entireCharacter,
                                 int decimalAmount, String decimalCharacter){
        this.symbol = symbol;
        this.entireAmount = entireAmount;
        this.entireCharacter = entireCharacter;
        this.decimalAmount = decimalAmount;
        this.decimalCharacter = decimalCharacter;
        initializeText();
    }

    /**
     * String.split takes a regex, so a "." separator is escaped to match a literal dot. Other
     * characters are passed as they are.
     */
    private String splitCharacter(){
        if(decimalCharacter.equals(".")){
            return "\\"+decimalCharacter;
        }
        return decimalCharacter;
    }

    public void setValue(double value){
        // The pattern gives exactly decimalAmount decimal digits. The locale may emit "," or "."
        // as its separator, so both are mapped to decimalCharacter. For example 1234.5 becomes
        // "1234,50" and then "1.234,50".
        DecimalFormat formatter = new DecimalFormat("0."+decimalZeros());
        String replaceSymbol = formatter.format(value).replace(",", decimalCharacter);
        replaceSymbol = replaceSymbol.replace(".", decimalCharacter);
        entireValue = replaceSymbol.split(splitCharacter())[0];
        if(decimalAmount > 0) {
            if(replaceSymbol.split(splitCharacter()).length >= 2){
                decimalValue = replaceSymbol.split(splitCharacter())[1];
            }else{
                decimalValue = "0";
            }
        }
        isUpdating = true;
        if(decimalAmount > 0) {
            setText(symbol+addCharacterEntire(entireValue)+decimalCharacter+decimalValue);
        }else{
            // With no decimals the integer part comes from casting to int, which truncates: 12.9
            // is shown as "12".
            setText(symbol+addCharacterEntire(String.valueOf((int)value)));
        }
        setSelection(getText().toString().length());
        lastValue = getText().toString();
    }

    public void setSymbol(String symbol) {
        String text = getText().toString();
        // The text may begin with the symbol as stored or with the copy that changeNewValue writes
        // without decimal characters. Whichever prefix is present is swapped for the new symbol.
        // The stored symbol changes even when neither prefix matches.
        String oldSymbol = text.startsWith(this.symbol) ? this.symbol : withoutDecimalCharacter(this.symbol);
        if (text.startsWith(oldSymbol)) {
            isUpdating = true;
            setText(symbol + text.substring(oldSymbol.length()));
            setSelection(getText().toString().length());
            lastValue = getText().toString();
        }
        this.symbol = symbol;
    }

    public double getValue() {
        String value = getText().toString();
        value = value.replace(symbol, "");
        // Group characters are removed before the decimal character becomes ".". With "." grouping
        // and "," decimals, "1.234,50" becomes "1234.50" and parses as 1234.5. Doing these steps
        // in the other order would drop the decimal point as well.
        value = value.replace(entireCharacter, "");
        value = value.replace(decimalCharacter, ".");
        return Double.parseDouble(value.trim());
    }
}
