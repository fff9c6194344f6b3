// Stand-in for the PassGuard secure password control: a plain masked EditText typed with the
// system keyboard. Its outputs are the text encrypted under the cipher key (32 hex chars, K1K2K1):
// getOutput1 DESede/ECB/PKCS5Padding, getOutput2 MD5, getOutput3 the length, getOutput4 an
// ISO 9564 format-0 PIN block under DESede/ECB/NoPadding, all hex.
package cn.evvinia.passguard;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

import com.newland.crypto.ByteUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PassGuardEdit extends EditText {
    /** Shuffled key layout on every keyboard show; the stand-in has no keyboard of its own. */
    public static final int KEY_CHAOS_SWITCH_VIEW = 1;

    private String cipherKey;
    private String matchRegex;
    private InputFilter charFilter;
    private InputFilter lengthFilter;

    public PassGuardEdit(Context context) {
        super(context);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public PassGuardEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void setCipherKey(String cipherKey) {
        this.cipherKey = cipherKey;
    }

    /** Whole text against the regex given to setMatchRegex; false when none was given. */
    public boolean checkMatch() {
        return matchRegex != null && Pattern.matches(matchRegex, text());
    }

    public void setMatchRegex(String regex) {
        this.matchRegex = regex;
    }

    /** Each typed character must match the regex; others are dropped. */
    public void setInputRegex(final String regex) {
        final Pattern pattern = Pattern.compile(regex);
        charFilter = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (pattern.matcher(String.valueOf(source.charAt(i))).matches())
                    kept.append(source.charAt(i));
            }
            return kept.length() == end - start ? null : kept;
        };
        applyFilters();
    }

    public void setMaxLength(int maxLength) {
        lengthFilter = new InputFilter.LengthFilter(maxLength);
        applyFilters();
    }

    private void applyFilters() {
        List<InputFilter> filters = new ArrayList<InputFilter>();
        if (charFilter != null)
            filters.add(charFilter);
        if (lengthFilter != null)
            filters.add(lengthFilter);
        setFilters(filters.toArray(new InputFilter[0]));
    }

    public void clear() {
        setText("");
    }

    public String getOutput1() {
        return ByteUtil.toHexString(des("DESede/ECB/PKCS5Padding", text().getBytes(StandardCharsets.UTF_8)));
    }

    public String getOutput2() {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text().getBytes(StandardCharsets.UTF_8));
            return ByteUtil.toHexString(md5).toLowerCase(Locale.US);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getOutput3() {
        return text().length();
    }

    /**
     * PIN field (0, length, PIN, F padding) XOR PAN field (0000 and the 12 rightmost digits before the
     * check digit, zero-filled); any card number, null or empty included, gives a block.
     */
    public String getOutput4(String cardNo) {
        String pin = text();
        StringBuilder pinField = new StringBuilder("0").append(Integer.toHexString(pin.length())).append(pin);
        while (pinField.length() < 16)
            pinField.append('F');
        String digits = "0000000000000" + (cardNo == null ? "" : cardNo.replaceAll("\\D", ""));
        String pan = digits.substring(0, digits.length() - 1);
        byte[] block = ByteUtil.hexStringToBytes(pinField.toString());
        byte[] panField = ByteUtil.hexStringToBytes("0000" + pan.substring(pan.length() - 12));
        for (int i = 0; i < 8; i++)
            block[i] ^= panField[i];
        return ByteUtil.toHexString(des("DESede/ECB/NoPadding", block));
    }

    /** Only the system keyboard: no reordering, sounds or certificates. */
    public void setReorder(int reorder) {
    }

    public void useNumberPad(boolean numberPad) {
        if (numberPad)
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public void setCertType(int certType) {
    }

    public void setButtonPress(boolean press) {
    }

    public void setButtonVibrator(boolean vibrate) {
    }

    public void initPassGuardKeyBoard() {
    }

    /** The system keyboard follows the focus. */
    public void StartPassGuardKeyBoard() {
        requestFocus();
    }

    private String text() {
        return getText().toString();
    }

    private byte[] des(String transformation, byte[] data) {
        byte[] k = ByteUtil.hexStringToBytes(cipherKey);
        byte[] key24 = new byte[24];
        for (int i = 0; i < 24; i++)
            key24[i] = k[i % 16];
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key24, "DESede"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
