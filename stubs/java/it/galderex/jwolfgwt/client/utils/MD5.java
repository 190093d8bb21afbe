// Stand-in for the maker's non-public jwolfgwt library: MD5 digest (RFC 1321) in plain Java that GWT
// can translate.
package it.galderex.jwolfgwt.client.utils;

import java.nio.charset.StandardCharsets;

public class MD5 {

	private static final int[] S = { 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 5, 9, 14, 20, 5, 9, 14,
			20, 5, 9, 14, 20, 5, 9, 14, 20, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 6, 10, 15, 21,
			6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21 };

	private static final int[] K = {
			0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
			0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
			0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
			0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
			0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
			0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
			0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
			0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391 };

	/** Lower-case hex MD5 of the UTF-8 bytes of s (null gives null). */
	public static String md5(String s) {
		if (s == null)
			return null;
		byte[] msg = s.getBytes(StandardCharsets.UTF_8);
		int blocks = ((msg.length + 8) >>> 6) + 1;
		byte[] padded = new byte[blocks << 6];
		System.arraycopy(msg, 0, padded, 0, msg.length);
		padded[msg.length] = (byte) 0x80;
		long bits = (long) msg.length << 3;
		for (int i = 0; i < 8; i++)
			padded[padded.length - 8 + i] = (byte) (bits >>> (8 * i));

		int a0 = 0x67452301, b0 = 0xefcdab89, c0 = 0x98badcfe, d0 = 0x10325476;
		int[] m = new int[16];
		for (int blk = 0; blk < blocks; blk++) {
			int off = blk << 6;
			for (int j = 0; j < 16; j++) {
				int p = off + (j << 2);
				m[j] = (padded[p] & 0xff) | ((padded[p + 1] & 0xff) << 8) | ((padded[p + 2] & 0xff) << 16)
						| ((padded[p + 3] & 0xff) << 24);
			}
			int a = a0, b = b0, c = c0, d = d0;
			for (int i = 0; i < 64; i++) {
				int f, g;
				if (i < 16) {
					f = (b & c) | (~b & d);
					g = i;
				} else if (i < 32) {
					f = (d & b) | (~d & c);
					g = (5 * i + 1) & 15;
				} else if (i < 48) {
					f = b ^ c ^ d;
					g = (3 * i + 5) & 15;
				} else {
					f = c ^ (b | ~d);
					g = (7 * i) & 15;
				}
				int tmp = d;
				d = c;
				c = b;
				b = add(b, rotl(add(add(a, f), add(K[i], m[g])), S[i]));
				a = tmp;
			}
			a0 = add(a0, a);
			b0 = add(b0, b);
			c0 = add(c0, c);
			d0 = add(d0, d);
		}
		return hex(a0) + hex(b0) + hex(c0) + hex(d0);
	}

	/**
	 * 32-bit addition done in 16-bit halves: compiled to JavaScript, a plain int sum is not wrapped
	 * to 32 bits, and GWT's Integer.rotateLeft then goes wrong.
	 */
	private static int add(int x, int y) {
		int lsw = (x & 0xffff) + (y & 0xffff);
		int msw = (x >> 16) + (y >> 16) + (lsw >> 16);
		return (msw << 16) | (lsw & 0xffff);
	}

	private static int rotl(int x, int n) {
		return (x << n) | (x >>> (32 - n));
	}

	private static final String DIGITS = "0123456789abcdef";

	private static String hex(int v) {
		StringBuilder sb = new StringBuilder(8);
		for (int i = 0; i < 4; i++) {
			int b = (v >>> (8 * i)) & 0xff;
			sb.append(DIGITS.charAt(b >>> 4)).append(DIGITS.charAt(b & 15));
		}
		return sb.toString();
	}
}
