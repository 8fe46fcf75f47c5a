/*
 * Encodes byte arrays and BigInteger values as Base64 text broken into lines, and decodes Base64
 * text back to bytes, either into a new array or onto an OutputStream. Two lookup tables are built
 * once in the static initializer and map characters both ways; the encoders and decoders only read
 * them afterwards. Decoding first strips whitespace in place in the caller's array and then
 * requires whole four-character groups. The encoders take the line width either as a parameter or
 * from the static lineLength. Malformed input ends in an unchecked RuntimeException.
 */
package com.sina.mgp.universalimageloader.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.logging.Logger;

public class Base64Codec {

    private static Logger logger;

    /**
     * Byte Table for the decode tasks
     */
    private static final byte[] DECODE_TABLE = new byte[255];

    /**
     * Byte Table for the encode tasks
     */
    private static final char[] ENCODE_TABLE = new char[64];

    static {
        logger = Logger.getLogger(Base64Codec.class.getName());

        // Every byte value not set by the loops below stays -1, which the decoders treat as a
        // character outside the alphabet.
        for (int i = 0; i < 255; i++) {
            DECODE_TABLE[i] = -1;
        }

        // [0-25][65-90]
        for (int i = 90; i >= 65; i--) {
            // Upper-case letters map to 0-25, e.g. 'A' (65) gives 0 and 'Z' (90) gives 25.
            DECODE_TABLE[i] = (byte) (i - 65);
        }

        // [26-51][97-122]
        for (int i = 122; i >= 97; i--) {
            // Lower-case letters follow on, e.g. 'a' (97) gives 97 - 97 + 26 = 26.
            DECODE_TABLE[i] = (byte) (i - 97 + 26);
        }

        // [52-61][48-57]
        for (int i = 57; i >= 48; i--) {
            DECODE_TABLE[i] = (byte) (i - 48 + 52);
        }

        // [62][43]
        DECODE_TABLE[43] = 62;
        // [63][47]
        DECODE_TABLE[47] = 63;

        // [A-Z][0-25]
        for (int i = 0; i <= 25; i++) {
            // The encode table is the inverse of the decode table: index 0 gives 'A', 26 gives
            // 'a', 52 gives '0'.
            ENCODE_TABLE[i] = (char) (i + 65);
        }

        // [a-z][26-51]
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) (j + 97);
        }

        // [0-9][52-61]
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) (j + 48);
        }

        // [+][62]
        ENCODE_TABLE[62] = 43;
        // [/][63]
        ENCODE_TABLE[63] = 47;
    }

    /**
     * Characters per line used by encodeLines and toBase64; 76 / 4 gives 19 four-character groups
     * per line.
     */
    private static int lineLength = 76;
    private static int counter = 0;

    /**
     * Removes whitespace in place and returns the number of remaining bytes
     */
    private static int stripWhitespace(byte[] data) {
        // A null array counts as empty, so decodeBytes(null) reaches the zero-length result rather
        // than failing.
        if (data == null) {
            return 0;
        }

        // bytes is the write position and never passes the read position, so kept bytes shift left
        // without overwriting unread input; bytes past the returned count are left stale and
        // callers must use only the count.
        int bytes = 0;
        for (byte b : data) {
            if (!isWhitespace(b)) {
                data[bytes++] = b;
            }
        }

        return bytes;
    }

    private static boolean isWhitespace(byte octect) {
        // Space, carriage return, line feed and tab are the only bytes treated as whitespace.
        return octect == 0x20 || octect == 0xd || octect == 0xa || octect == 0x9;
    }

    private static boolean isPadding(byte octect) {
        return octect == 61;
    }

    private static byte[] decodeString(String encoded) {
        if (encoded == null) {
            return null;
        }

        byte[] bytes = encoded.getBytes();

        return decodeBytes(bytes);
    }

    private static byte[] decode(byte[] bytes) {
        return decodeBytes(bytes);
    }

    private static void decodeToStream(byte[] bytes, OutputStream out) throws IOException {

        // Whitespace is removed from the caller's own array, so its contents are changed by this
        // call.
        int bytesLength = stripWhitespace(bytes);

        // After stripping, the length must be a multiple of 4; one stray extra character throws.
        if (bytesLength % 4 != 0) {
            throw new RuntimeException("error get bytes");
        }

        int remainingPieces = bytesLength / 4;

        // Empty or whitespace-only input writes nothing to the stream.
        if (remainingPieces == 0) {
            return;
        }

        int offset = 0;

        // Decode all but the last 4 bytes
        for (int i = remainingPieces - 1; i > 0; i--) {
            byte b0 = DECODE_TABLE[bytes[offset++]];
            byte b1 = DECODE_TABLE[bytes[offset++]];
            byte b2 = DECODE_TABLE[bytes[offset++]];
            byte b3 = DECODE_TABLE[bytes[offset++]];

            // Padding is only accepted in the final group, so a -1 here means an invalid or
            // misplaced character.
            if (b0 == -1 || b1 == -1 || b2 == -1 || b3 == -1) {
                throw new RuntimeException("error get bytes");
            }

            // Four 6-bit values become three bytes: b0's six bits plus b1's top two, then b1's low
            // four plus b2's top four, then b2's low two plus b3; the byte casts drop bits shifted
            // above bit 7.
            out.write((byte) ((b0 << 2) | (b1 >> 4)));
            out.write((byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf)));
            out.write((byte) ((b2 << 6) | b3));

        }

        // Decode the last 4 bytes
        byte b0 = DECODE_TABLE[bytes[offset++]];
        byte b1 = DECODE_TABLE[bytes[offset++]];

        if (b0 == -1 || b1 == -1) {
            throw new RuntimeException("error get bytes");
        }

        byte lastToLastByte = bytes[offset++];
        byte b2 = DECODE_TABLE[lastToLastByte];
        byte lastByte = bytes[offset++];
        byte b3 = DECODE_TABLE[lastByte];

        // The final group is either four data characters, two plus "==", or three plus "=".
        if (b2 != -1 && b3 != -1) {

            // Data is good
            out.write((byte) ((b0 << 2) | (b1 >> 4)));
            out.write((byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf)));
            out.write((byte) ((b2 << 6) | b3));
        } else if (isPadding(lastToLastByte) && isPadding(lastByte)) {

            // With two padding characters only 12 bits arrive and one byte is kept, so b1's low
            // four bits must be zero or real bits would be silently lost.
            if ((b1 & 0xf) != 0) {
                throw new RuntimeException("error get bytes");
            }

            out.write((byte) ((b0 << 2) | (b1 >> 4)));
        } else if (!isPadding(lastToLastByte) && isPadding(lastByte)) {
            // With one padding character 18 bits arrive and two bytes are kept, so b2's low two
            // bits must be zero.
            if ((b2 & 3) != 0) {
                throw new RuntimeException("error get bytes");
            }

            out.write((byte) ((b0 << 2) | (b1 >> 4)));
            out.write((byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf)));
        } else {
            // Any other shape, such as '=' followed by a data character, is rejected.
            throw new RuntimeException("error get bytes");
        }
    }

    private static byte[] decodeBytes(byte[] bytes) {
        // Strips whitespace in the caller's array in place, exactly as decodeToStream does.
        int bytesLength = stripWhitespace(bytes);

        if (bytesLength % 4 != 0) {
            throw new RuntimeException("error get bytes");
        }

        int remainingPieces = bytesLength / 4;

        if (remainingPieces == 0) {
            return new byte[0];
        }

        /*
         * Determine if we need a partial decode
         */
        int partialIndex = (remainingPieces - 1) << 2;

        // Each full group yields three bytes. The last group is decoded first because it alone
        // decides whether one, two or three more bytes follow, and so the array size. For example,
        // 12 characters ending in "==" give (3 - 1) * 3 + 1 = 7 bytes.
        int dataLength = ((remainingPieces - 1) * 3);
        byte[] lastData = null;

        // partialIndex starts at (pieces - 1) * 4, the first character of the last group.
        byte b0 = DECODE_TABLE[bytes[partialIndex++]];
        byte b1 = DECODE_TABLE[bytes[partialIndex++]];

        if (b0 == -1 || b1 == -1) {
            throw new RuntimeException("error get bytes");
        }

        byte lastToLastByte = bytes[partialIndex++];
        byte b2 = DECODE_TABLE[lastToLastByte];
        byte lastByte = bytes[partialIndex++];
        byte b3 = DECODE_TABLE[lastByte];

        if ((b2 != -1) && (b3 != -1)) {
            dataLength += 3;
            lastData = new byte[dataLength];
            lastData[dataLength - 3] = (byte) ((b0 << 2) | (b1 >> 4));
            lastData[dataLength - 2] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            lastData[dataLength - 1] = (byte) ((b2 << 6) | b3);
        } else if (isPadding(lastToLastByte) && isPadding(lastByte)) {

            if ((b1 & 0xf) != 0) {
                throw new RuntimeException("error get bytes");
            }

            dataLength += 1;
            lastData = new byte[dataLength];
            lastData[dataLength - 1] = (byte) ((b0 << 2) | (b1 >> 4));
        } else if (!isPadding(lastToLastByte) && isPadding(lastByte)) {

            if ((b2 & 3) != 0) {
                throw new RuntimeException("error get bytes");
            }

            dataLength += 2;
            lastData = new byte[dataLength];
            lastData[dataLength - 2] = (byte) ((b0 << 2) | (b1 >> 4));
            lastData[dataLength - 1] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
        } else {
            throw new RuntimeException("error get bytes");
        }

        // The loop then fills the front of the same array from offset 0. Its index is recomputed
        // from i on each pass as 0, 3, 6 and so on, and it stops just before the tail that was
        // already written.
        int offset = 0;
        byte[] decodedBytes = lastData;
        int index = 0;

        // Decode all but the last 4 bytes
        for (int i = remainingPieces - 1; i > 0; i--) {
            index = 3 * (remainingPieces - i - 1);
            b0 = DECODE_TABLE[bytes[offset++]];
            b1 = DECODE_TABLE[bytes[offset++]];
            b2 = DECODE_TABLE[bytes[offset++]];
            b3 = DECODE_TABLE[bytes[offset++]];
            if (b0 == -1 || b1 == -1 || b2 == -1 || b3 == -1) {
                throw new RuntimeException("error get bytes");
            }

            decodedBytes[index++] = (byte) ((b0 << 2) | (b1 >> 4));
            decodedBytes[index++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            decodedBytes[index++] = (byte) ((b2 << 6) | b3);
        }

        return decodedBytes;
    }

    private static String toBase64(BigInteger bigInteger) {
        int singleByteSize = 8;
        // Rounds the bit length up to whole bytes, e.g. 9 bits gives 16.
        int fixedBytes = (bigInteger.bitLength() + singleByteSize - 1) >> 3 << 3;
        if (fixedBytes < bigInteger.bitLength()) {
            throw new RuntimeException("error get bytes");
        }

        // toByteArray adds a leading zero sign byte when a positive value's top bit falls on a
        // byte boundary, e.g. 255 gives {0x00, 0xFF}.
        byte[] tokenb = bigInteger.toByteArray();
        // This drops the sign byte when there is one. For 255, bitLength 8 sets start 1, bytes 1
        // and startSrc 0, leaving {0xFF}. For 256, 9 / 8 + 1 = 2 equals 16 / 8, so the array is
        // kept as is.
        if (bigInteger.bitLength() % singleByteSize == 0 ||
                ((bigInteger.bitLength() / singleByteSize) + 1) != (fixedBytes / singleByteSize)) {
            int bytes = tokenb.length;
            int start = 0;
            if ((bigInteger.bitLength() % singleByteSize) == 0) {
                start = 1;
                bytes--;
            }
            int startSrc = (fixedBytes / singleByteSize) - bytes;
            byte[] val = new byte[fixedBytes / singleByteSize];
            System.arraycopy(tokenb, start, val, startSrc, bytes);
            tokenb = val;
        }
        // The line width comes from the static lineLength, not from a parameter.
        return encodeChunked(tokenb, lineLength);
    }

    /**
     * Produces Base64 text with a newline after every lineLength / 4 groups; the parameter shadows
     * the static field of the same name.
     */
    private static String encodeChunked(byte[] bytes, int lineLength) {
        if (bytes == null) {
            return null;
        }

        // Sizes are worked in bits: every 24 bits form one 4-character group, and a remainder of 8
        // or 16 bits means one or two leftover bytes.
        int byteSize = bytes.length << 3;

        if (byteSize == 0) {
            return "";
        }

        int patchSize = 24;
        int charSize = 4;
        int patchRemainder = byteSize % patchSize;
        int fullWords = byteSize / patchSize;
        int wordSize = fullWords;
        if (patchRemainder != 0) {
            wordSize++;
        }
        // Number of groups per full line.
        int bufferSize = (lineLength / charSize);
        // lines counts newline characters, which fall only between lines and never at the end. For
        // 60 bytes there are 20 groups and (20 - 1) / 19 = 1 newline, giving 19 groups, '\n', 1
        // group, 81 chars. For 57 bytes it is one 76-char line with no newline.
        int lines = (wordSize - 1) / bufferSize;

        char[] base64 = new char[wordSize * charSize + lines];

        int i = 0;
        int j = 0;
        int counter = 0;
        // Because lines * bufferSize never exceeds wordSize - 1, and that never exceeds fullWords,
        // these loops only ever read complete 3-byte groups.
        for (int linesCount = 0; linesCount < lines; linesCount++) {
            int count = 0;
            while (count < bufferSize) {
                byte b0 = bytes[i++];
                byte b1 = bytes[i++];
                byte b2 = bytes[i++];
                byte bi0 = (byte) (b0 & 0x3);
                byte bi1 = (byte) (b1 & 0xf);
                // b0 >> 2 sign-extends a negative byte, so XOR with 0xc0 clears the two copied
                // sign bits and leaves 0-63. bi3 and bi4 clear four and six bits the same way,
                // which keeps every table index below 64.
                byte bi2 = ((b0 & ~0x7f) == 0 ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xc0));
                byte bi3 = ((b1 & ~0x7f) == 0 ? (byte) (b1 >> 4) : (byte) ((b1 >> 4) ^ 0xf0));
                byte bi4 = ((b2 & ~0x7f) == 0 ? (byte) (b2 >> 6) : (byte) ((b2 >> 6) ^ 0xfc));

                base64[j++] = ENCODE_TABLE[bi2];
                // The second character joins b0's low two bits with b1's top four, the third joins
                // b1's low four with b2's top two, and the fourth is b2's low six.
                base64[j++] = ENCODE_TABLE[bi3 | (bi0 << 4)];
                base64[j++] = ENCODE_TABLE[bi4 | (bi1 << 2)];
                base64[j++] = ENCODE_TABLE[b2 & 0x3f];
                count++;
                counter++;
            }

            base64[j++] = '\n';
        }

        // Encode the remaining complete 3-byte groups after the last full line
        while (counter < fullWords) {
            byte b0 = bytes[i++];
            byte b1 = bytes[i++];
            byte b2 = bytes[i++];
            byte bi0 = (byte) (b0 & 0x3);
            byte bi1 = (byte) (b1 & 0xf);
            byte bi2 = ((b0 & ~0x7f) == 0 ? (byte) (b0 >> 2) : (byte) ((b0>> 2) ^ 0xc0));
            byte bi3 = ((b1 & ~0x7f) == 0 ? (byte) (b1 >> 4) : (byte) ((b1 >> 4) ^ 0xf0));
            byte bi4 = ((b2 & ~0x7f) == 0 ? (byte) (b2 >> 6) : (byte) ((b2 >> 6) ^ 0xfc));

            base64[j++] = ENCODE_TABLE[bi2];
            base64[j++] = ENCODE_TABLE[bi3 | (bi0 << 4)];
            base64[j++] = ENCODE_TABLE[bi4 | (bi1 << 2)];
            base64[j++] = ENCODE_TABLE[b2 & 0x3f];
            counter++;
        }

        // A single leftover byte fills 8 of 12 bits, so two characters are written, the second
        // with four zero bits, then "==" at the end of the array. counter * 3 is the first byte
        // after the last full group.
        if (patchRemainder == 8) {
            byte b0 = bytes[counter * 3];
            byte bi0 = (byte) (b0 & 0x3);
            byte bi2 = ((b0 & ~0x7f) == 0 ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xc0));
            base64[base64.length - 4] = ENCODE_TABLE[bi2];
            base64[base64.length - 3] = ENCODE_TABLE[bi0 << 4];
            base64[base64.length - 2] = '=';
            base64[base64.length - 1] = '=';
        } else if (patchRemainder == 16) {
            byte b0 = bytes[counter * 3];
            byte b1 = bytes[counter * 3 + 1];
            byte bi0 = (byte) (b0 & 0x3);
            byte bi1 = (byte) (b1 & 0xf);
            byte bi2 = ((b0 & ~0x7f) == 0 ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xc0));
            byte bi3 = ((b1 & ~0x7f) == 0 ? (byte) (b1 >> 4) : (byte) ((b1 >> 4) ^ 0xf0));
            base64[base64.length - 4] = ENCODE_TABLE[bi2];
            base64[base64.length - 3] = ENCODE_TABLE[bi3 | (bi0 << 4)];
            base64[base64.length - 2] = ENCODE_TABLE[bi1 << 2];
            base64[base64.length - 1] = '=';
        }

        return new String(base64);
    }

    /**
     * Same steps as encodeChunked, but the width comes from the static lineLength, so changing
     * that field moves where the newlines fall.
     */
    private static String encodeLines(byte[] bytes) {

        if (bytes == null) {
            return null;
        }

        int byteSize = bytes.length << 3;

        if (byteSize == 0) {
            return "";
        }

        int patchSize = 24;
        int charSize = 4;
        int patchRemainder = byteSize % patchSize;
        int fullWords = byteSize / patchSize;
        int wordSize = fullWords;
        if (patchRemainder != 0) {
            wordSize++;
        }
        int bufferSize = (lineLength / charSize);
        // With 76 this gives a newline after every 19th group, except after the final group.
        int lines = (wordSize - 1) / bufferSize;

        char[] base64 = new char[wordSize * charSize + lines];

        int i = 0;
        int j = 0;
        int counter = 0;
        for (int linesCount = 0; linesCount < lines; linesCount++) {
            int count = 0;
            while (count < bufferSize) {
                byte b0 = bytes[i++];
                byte b1 = bytes[i++];
                byte b2 = bytes[i++];
                byte bi0 = (byte) (b0 & 0x3);
                byte bi1 = (byte) (b1 & 0xf);
                byte bi2 = ((b0 & ~0x7f) == 0 ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xc0));
                byte bi3 = ((b1 & ~0x7f) == 0 ? (byte) (b1 >> 4) : (byte) ((b1 >> 4) ^ 0xf0));
                byte bi4 = ((b2 & ~0x7f) == 0 ? (byte) (b2 >> 6) : (byte) ((b2 >> 6) ^ 0xfc));

                base64[j++] = ENCODE_TABLE[bi2];
                base64[j++] = ENCODE_TABLE[bi3 | (bi0 << 4)];
                base64[j++] = ENCODE_TABLE[bi4 | (bi1 << 2)];
                base64[j++] = ENCODE_TABLE[b2 & 0x3f];
                count++;
                counter++;
            }

            base64[j++] = '\n';
        }

        // Encode the remaining complete 3-byte groups after the last full line
        while (counter < fullWords) {
            byte b0 = bytes[i++];
            byte b1 = bytes[i++];
            byte b2 = bytes[i++];
            byte bi0 = (byte) (b0 & 0x3);
            byte bi1 = (byte) (b1 & 0xf);
            byte bi2 = ((b0 & ~0x7f) == 0 ? (byte) (b0 >> 2) : (byte) ((b0>> 2) ^ 0xc0));
            byte bi3 = ((b1 & ~0x7f) == 0 ? (byte) (b1 >> 4) : (byte) ((b1 >> 4) ^ 0xf0));
            byte bi4 = ((b2 & ~0x7f) == 0 ? (byte) (b2 >> 6) : (byte) ((b2 >> 6) ^ 0xfc));

            base64[j++] = ENCODE_TABLE[bi2];
            base64[j++] = ENCODE_TABLE[bi3 | (bi0 << 4)];
            base64[j++] = ENCODE_TABLE[bi4 | (bi1 << 2)];
            base64[j++] = ENCODE_TABLE[b2 & 0x3f];
            counter++;
        }

        // The tail is written at absolute positions from the end of the array, after the newlines
        // counted above.
        if (patchRemainder == 8) {
            byte b0 = bytes[counter * 3];
            byte bi0 = (byte) (b0 & 0x3);
            byte bi2 = ((b0 & ~0x7f) == 0 ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xc0));
            base64[base64.length - 4] = ENCODE_TABLE[bi2];
            base64[base64.length - 3] = ENCODE_TABLE[bi0 << 4];
            base64[base64.length - 2] = '=';
            base64[base64.length - 1] = '=';
        } else if (patchRemainder == 16) {
            byte b0 = bytes[counter * 3];
            byte b1 = bytes[counter * 3 + 1];
            byte bi0 = (byte) (b0 & 0x3);
            byte bi1 = (byte) (b1 & 0xf);
            byte bi2 = ((b0 & ~0x7f) == 0 ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xc0));
            byte bi3 = ((b1 & ~0x7f) == 0 ? (byte) (b1 >> 4) : (byte) ((b1 >> 4) ^ 0xf0));
            base64[base64.length - 4] = ENCODE_TABLE[bi2];
            base64[base64.length - 3] = ENCODE_TABLE[bi3 | (bi0 << 4)];
            base64[base64.length - 2] = ENCODE_TABLE[bi1 << 2];
            base64[base64.length - 1] = '=';
        }

        return new String(base64);
    }


    /**
     * Returns big as big-endian bytes, left-padded with zeros to fieldSize bits rounded up to
     * whole bytes. For 1 with fieldSize 32, toByteArray gives {0x01}, startSrc is 4 - 1 = 3, and
     * the result is {0, 0, 0, 1}.
     */
    private static byte[] toPaddedBytes(BigInteger big, int fieldSize) {
        int bitLength = fieldSize;
        int singleByteSize = 8;

        int fixedBytes = (bitLength + singleByteSize - 1) >> 3 << 3;
        // Throws when big needs more bits than the rounded field holds, e.g. 256 in an 8-bit
        // field.
        if (fixedBytes < big.bitLength()) {
            throw new RuntimeException("error get bytes");
        }

        byte[] tokenb = big.toByteArray();
        // If the value exactly fills the field without a sign byte, e.g. 256 with fieldSize 16
        // giving {0x01, 0x00}, this is false and toByteArray's own array is returned.
        if (big.bitLength() % singleByteSize == 0 ||
                ((big.bitLength() / singleByteSize) + 1) != (fixedBytes / singleByteSize)) {
            int bytes = tokenb.length;
            int start = 0;
            if ((big.bitLength() % singleByteSize) == 0) {
                start = 1;
                bytes--;
            }
            int startSrc = (fixedBytes / singleByteSize) - bytes;
            byte[] val = new byte[fixedBytes / singleByteSize];
            System.arraycopy(tokenb, start, val, startSrc, bytes);
            tokenb = val;
        }
        return tokenb;
    }

    /**
     * Performs the same conversion as toPaddedBytes, step for step, including the same bounds
     * check and sign-byte removal.
     */
    private static byte[] toFixedBytes(BigInteger big, int fieldSize) {
        int bitLength = fieldSize;
        int singleByteSize = 8;

        int fixedBytes = (bitLength + singleByteSize - 1) >> 3 << 3;
        if (fixedBytes < big.bitLength()) {
            throw new RuntimeException("error get bytes");
        }

        byte[] tokenb = big.toByteArray();
        if (big.bitLength() % singleByteSize == 0 ||
                ((big.bitLength() / singleByteSize) + 1) != (fixedBytes / singleByteSize)) {
            int bytes = tokenb.length;
            int start = 0;
            if ((big.bitLength() % singleByteSize) == 0) {
                start = 1;
                bytes--;
            }
            int startSrc = (fixedBytes / singleByteSize) - bytes;
            byte[] val = new byte[fixedBytes / singleByteSize];
            System.arraycopy(tokenb, start, val, startSrc, bytes);
            tokenb = val;
        }
        return tokenb;
    }
}
