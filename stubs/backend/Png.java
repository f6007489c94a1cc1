// Stand-in for the app's backend server (not available here), written from the app's calls:
// plain placeholder PNGs (one solid colour per image name) and the digit picture of a captcha.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** A 64x64 picture of one colour taken from the name. */
    static byte[] solid(String name) {
        int h = name.hashCode();
        int rgb = ((96 + (h & 0x7f)) << 16) | ((96 + ((h >> 8) & 0x7f)) << 8) | (96 + ((h >> 16) & 0x7f));
        int[] px = new int[64 * 64];
        java.util.Arrays.fill(px, rgb);
        return encode(64, 64, px);
    }

    /** Dark digits (a 3x5 font scaled by 6) on a light ground. */
    static byte[] digits(String code) {
        int scale = 6, w = (code.length() * 4 + 1) * scale, hgt = 7 * scale;
        int[] px = new int[w * hgt];
        java.util.Arrays.fill(px, 0xF0F0E0);
        for (int c = 0; c < code.length(); c++) {
            String glyph = DIGITS[code.charAt(c) - '0'];
            for (int i = 0; i < 15; i++) {
                if (glyph.charAt(i) != '1') continue;
                int x0 = (c * 4 + 1 + i % 3) * scale, y0 = (1 + i / 3) * scale;
                for (int y = y0; y < y0 + scale; y++) for (int x = x0; x < x0 + scale; x++) px[y * w + x] = 0x203060;
            }
        }
        return encode(w, hgt, px);
    }

    private static byte[] encode(int w, int h, int[] px) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) { int c = px[y * w + x]; z.write(c >> 16); z.write(c >> 8); z.write(c); }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w); d.writeInt(h); d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length); d.write(t); d.write(data); d.writeInt((int) crc.getValue());
    }
}
