/*
 * Computes one check character for barcode data held as ASCII bytes, using several independent
 * weighted-sum schemes. These are modulus 10 with weight 2, weight 3 or digit-summed doubling,
 * modulus 16 over digits and symbols, modulus 11 with fixed weight tables, modulus 43 over digits,
 * letters and symbols, and modulus 7 over a parsed integer. The methods keep no state, do not call
 * one another and need no call order. Each returns its result as an ASCII byte, and every method
 * but calcModulus103 returns '?' when input is rejected or no valid character results.
 */
package jpos.toshibatec.scanner.device;

public class BarcodeCalculateManager {

    /**
     * Sums ASCII digits weighted 1 and 2 alternately, with the start chosen by length parity so
     * the rightmost digit always gets weight 2, then returns the digit that brings the sum to a
     * multiple of 10. Example "12": 1*1 + 2*2 = 5, so the result is '5'. An empty array sums to 0
     * and yields '0'.
     */
    public byte calcStdModulus10Weight2(byte[] data) {
        int cd = 0;
        if ((data.length % 2) == 0) {
            for (int i = 0; i < data.length; i++) {
                // Any byte outside '0'..'9' ends the calculation at once with '?'.
                if ((data[i] < '0') || (data[i] > '9')) {
                    return(byte)'?';
                }
                if ((i % 2) == 0) {
                    cd += ((data[i] - '0') * 1);
                }
                else {
                    cd += ((data[i] - '0') * 2);
                }
            }
        }
        else {
            for (int i = 0; i < data.length; i ++) {
                if ((data[i] < '0') || (data[i] > '9')) {
                    return(byte)'?';
                }
                if ((i % 2) == 0) {
                    cd += ((data[i] - '0') * 2);
                }
                else {
                    cd += ((data[i] - '0') * 1);
                }
            }
        }
        // A remainder of 0 must map to '0' here, since 10 - 0 would not fit in one digit.
        if ((cd % 10) == 0) {
            return(byte)'0';
        }
        return((byte)('0' + (10 - (cd % 10))));
    }

    /**
     * Same scheme with weights 1 and 3, the rightmost digit again weighted 3 whatever the length.
     * Example "12": 1 + 2*3 = 7, and 10 - 7 = 3 gives '3'.
     */
    public byte calcModulus10Weight3(byte[] data) {
        int cd = 0;
        if ((data.length % 2) == 0) {
            for (int i = 0; i < data.length; i++) {
                if ((data[i] < '0') || (data[i] > '9')) {
                    return(byte)'?';
                }
                if ((i % 2) == 0) {
                    cd += ((data[i] - '0') * 1);
                }
                else {
                    cd += ((data[i] - '0') * 3);
                }
            }
        }
        else {
            for (int i = 0; i < data.length; i ++) {
                if ((data[i] < '0') || (data[i] > '9')) {
                    return(byte)'?';
                }
                if ((i % 2) == 0) {
                    cd += ((data[i] - '0') * 3);
                }
                else {
                    cd += ((data[i] - '0') * 1);
                }
            }
        }
        if ((cd % 10) == 0) {
            return(byte)'0';
        }
        return((byte)('0' + (10 - (cd % 10))));
    }

    /**
     * The rightmost digit and every second digit to its left are doubled, and a doubled value
     * above 9 adds its digit sum instead. Example "18": 1 + (16 reduced to 7) = 8, so the result
     * is '2'.
     */
    public byte calcLunesModulus10Weight2(byte[] data) {
        int cd = 0, ad;

        if ((data.length % 2) == 0) {
            for (int i = 0; i < data.length; i++) {
                if ((data[i] < '0') || (data[i] > '9')) {
                    return(byte)'?';
                }
                if ((i % 2) == 0) {
                    cd += ((data[i] - '0') * 1);
                }
                else {
                    ad = ((data[i] - '0') * 2);
                    if (ad > 9) {
                        // For ad between 10 and 18, (ad - 10) + 1 equals the sum of its two
                        // digits.
                        cd = cd + (ad - 10) + 1;
                    }
                    else {
                        cd += ad;
                    }
                }
            }
        }
        else {
            for (int i = 0; i < data.length; i ++) {
                if ((data[i] < '0') || (data[i] > '9')) {
                    return(byte)'?';
                }
                if ((i % 2) == 0) {
                    ad = ((data[i] - '0') * 2);
                    if (ad > 9) {
                        cd = cd + (ad - 10) + 1;
                    }
                    else {
                        cd += ad;
                    }
                }
                else {
                    cd += ((data[i] - '0') * 1);
                }
            }
        }
        if ((cd % 10) == 0) {
            return(byte)'0';
        }
        return((byte)('0' + (10 - (cd % 10))));
    }

    /**
     * Digits count 0-9, the symbols - $ : / . + count 10-15, and A-D in either case count 16-19.
     * The check value is 16 minus the sum modulo 16, turned back into a character by the digit and
     * symbol table. Example "1-": 1 + 10 = 11, and 16 - 11 = 5 gives '5'.
     */
    public byte calcModulus16(byte[] data) {
        int cd = 0;

        for (int i = 0; i < data.length; i++) {
            if ((data[i] >= '0') && (data[i] <= '9')) {
                cd = cd + data[i] - '0';
            }
            else if ((data[i] >= 'A') && (data[i] <= 'D')) {
                cd = cd + data[i] - 'A' + 16;
            }
            else if ((data[i] >= 'a') && (data[i] <= 'd')) {
                cd = cd + data[i] - 'a' + 16;
            }
            else {
                switch (data[i]) {
                case '-':
                    cd += 10;
                    break;
                case '$':
                    cd += 11;
                    break;
                case ':':
                    cd += 12;
                    break;
                case '/':
                    cd += 13;
                    break;
                case '.':
                    cd += 14;
                    break;
                case '+':
                    cd += 15;
                    break;
                default:
                    return(byte)'?';
                }
            }
        }
        cd %= 16;
        if (cd == 0) {
            return(byte)'0';
        }
        // After a nonzero remainder this lies in 1..15, so the result is a digit or one of the six
        // symbols, never a letter.
        cd = 16 - cd;
        if ((cd > 0) && (cd <= 9)) {
            return((byte)('0' + cd));
        }
        else {
            switch (cd) {
            case 10:
                return(byte)'-';
            case 11:
                return(byte)'$';
            case 12:
                return(byte)':';
            case 13:
                return(byte)'/';
            case 14:
                return(byte)'.';
            case 15:
                return(byte)'+';
            default:
                return(byte)'?';
            }
        }
    }

    /**
     * Multiplies the first six bytes, as raw byte values, by weights 7 down to 2. Input of six
     * bytes or fewer yields '?', and bytes after the sixth are not used.
     */
    public byte calcModulus11(byte[] data) {
        int cd = 0;
        int[] weights = new int[] {7, 6, 5, 4, 3, 2};

        if (data.length <= 6) {
            return(byte)'?';
        }
        cd += (data[0] * weights[0]);
        cd += (data[1] * weights[1]);
        cd += (data[2] * weights[2]);
        cd += (data[3] * weights[3]);
        cd += (data[4] * weights[4]);
        cd += (data[5] * weights[5]);
        // Remainders 0 and 1 map to '1' and '0'. Any other remainder r from 2 to 10 gives 11 - r,
        // a digit from 9 down to 1.
        cd %= 11;
        if(cd == 0) {
            return(byte)'1';
        }
        else if(cd == 1) {
            return(byte)'0';
        }
        cd = 11 - cd;
        if((cd > 0) && (cd <= 9)) {
            return((byte)('0' + cd));
        }
        else {
            return(byte)'?';
        }
    }

    /** Weighted modulus 11, retried with a second weight table when the first gives no digit. */
    public byte calcAddedModulus11(byte[] data){
        int cd = 0;
        int[] weights_a = new int[] {6,3,5,9,10,7,8,4,5,3,6,2};
        int[] weights_b = new int[] {5,8,6,2,10,4,3,7,6,8,5,9};

        // At most 12 bytes are accepted. The index (12 - length) + i aligns the input to the right
        // end of each table, so the last byte takes weight 2 from the first table or 9 from the
        // second. Example: three bytes use weights 3, 6, 2.
        if (data.length > 12) {
            return(byte)'?';
        }

        for (int i=0; i<data.length; i++) {
            cd += (data[i] * weights_a[(12-data.length)+i]);
        }
        cd %= 11;

        if(cd == 0){
            return(byte)'0';
        }
        // A remainder of 1 would need the value 10, which has no digit, so it falls through to the
        // second table. Remainders 2..10 give digits 9..1 directly.
        if(cd > 1){
            cd = 11 - cd;
            if((cd > 0) && (cd <= 9)){
                return((byte)('0' + cd));
            }
        }
        // The sum restarts for the second table. Here a remainder of 1 again gives 10 and ends in
        // '?'.
        cd = 0;
        for (int i=0; i<data.length; i++)	{
            cd += (data[i] * weights_b[(12 -data.length) + i]);
        }
        cd %= 11;
        if(cd == 0){
            return(byte)'0';
        }
        cd = 11 - cd;
        if((cd > 0) && (cd <= 9))
        {
            return((byte)('0' + cd));
        }
        else
        {
            return(byte)'?';
        }
    }


    /** Modulus 43 check character. */
    public byte calcModulus43(byte[] data) {

        int cd = 0;

        // Digits count 0-9, letters in either case 10-35, and - . space $ / + % count 36-42.
        // Unlike the other methods, the check is the remainder itself, not its complement. Example
        // "A1": 10 + 1 = 11, so the result is 'B'.
        for (int i = 0; i < data.length; i++) {
            if ((data[i] >= '0') && (data[i] <= '9')) {
                cd = cd + data[i] - '0';
            }
            else if ((data[i] >= 'A') && (data[i] <= 'Z')) {
                cd = cd + data[i] - 'A' + 10;
            }
            else if ((data[i] >= 'a') && (data[i] <= 'z')) {
                cd = cd + data[i] - 'a' + 10;
            }
            else {
                switch (data[i]) {
                    case '-':
                        cd += 36;
                        break;
                    case '.':
                        cd += 37;
                        break;
                    case ' ':
                        cd += 38;
                        break;
                    case '$':
                        cd += 39;
                        break;
                    case '/':
                        cd += 40;
                        break;
                    case '+':
                        cd += 41;
                        break;
                    case '%':
                        cd += 42;
                        break;
                    default:
                        return(byte)'?';
                }
            }
        }
        // The sum is never negative, so the remainder lies in 0..42 and maps back through the same
        // table, always giving uppercase letters.
        cd %= 43;

        if ((cd >= 0) && (cd <= 9)) {
            return((byte)(cd + '0'));
        }
        else if ((cd >= 10) && (cd <= 35)) {
            return((byte)(cd - 10 + 'A'));
        }
        else {
            switch (cd) {
                case 36:
                    return(byte)'-';
                case 37:
                    return(byte)'.';
                case 38:
                    return(byte)' ';
                case 39:
                    return(byte)'$';
                case 40:
                    return(byte)'/';
                case 41:
                    return(byte)'+';
                case 42:
                    return(byte)'%';
                default:
                    return(byte)'?';
            }
        }
    }

    /** Not implemented; always returns 0. */
    public byte calcModulus103(byte[] data){
        return 0;
    }

    // Modulus 7 check digit of the decimal number
    public byte SeventhCheckDR(String data) {
        try {
            // A parse failure, such as null, non-digit text or a value outside int range, is
            // caught below and gives '?'.
            int cd = Integer.parseInt(data);
            // 48 is '0', so for a non-negative number the remainder 0..6 becomes its digit.
            // Example "100": 100 % 7 = 2, so the result is '2'.
            cd = (cd % 7) + 48;

            return (byte) cd;
        } catch (Exception e) {
            return (byte)'?';
        }
    }

}
