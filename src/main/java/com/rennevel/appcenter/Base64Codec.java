/*
 * Turns a byte array into Base64 text bytes, mapping each 3-byte group to 4 output bytes through
 * ENCODE_TABLE and padding a short final group with '='. A static initializer also builds
 * DECODE_TABLE, which maps ASCII codes back to 6-bit values.
 */
package com.rennevel.appcenter;

public final class Base64Codec {
	
	//这是base64编码的字典表
    private static final byte[] ENCODE_TABLE = { 65, 66, 67, 68, 69, 70, 71,
                                                 72, 73, 74, 75, 76, 77, 78,
                                                 79, 80, 81, 82, 83, 84, 85,
                                                 86, 87, 88, 89, 90, 97, 98,
                                                 99, 100, 101, 102, 103, 104,
                                                 105, 106, 107, 108, 109, 110,
                                                 111, 112, 113, 114, 115, 116,
                                                 117, 118, 119, 120, 121, 122,
                                                 48, 49, 50, 51, 52, 53, 54,
                                                 55, 56, 57, 43, 47 };
    
    //这是base64解码的字典表
    private static final byte[] DECODE_TABLE = new byte[128];
    
    static {
    	
    	// Every ASCII code starts as -1 to mark it invalid. The loops below then map 'A' to 0, 'a'
    	// to 26, '0' to 52, '+' to 62 and '/' to 63.
    	for(int i = 0; i < 128; i++){
    		DECODE_TABLE[i] = -1;
    	}
    	
    	for(int i = 'A'; i <= 'Z'; i++){
    		DECODE_TABLE[i] = (byte)(i - 'A');
    	}
    	
    	for(int i = 'a'; i <= 'z'; i++){
    		DECODE_TABLE[i] = (byte)(i - 'a' + 26);
    	}
    	
    	for(int i = '0'; i <= '9'; i++){
    		DECODE_TABLE[i] = (byte)(i - '0' + 52);
    	}
    	
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;
    }
    
    public static byte[] encode(byte[] input) {

    	byte[] output;
    	
        // Output length is always a multiple of 4: 6 bytes give 8, and 5 bytes (remainder 2) give
        // (1+1)*4 = 8. Empty input gives an empty array.
        int remainder = input.length % 3;
        
        //每3个byte编码后为4个byte
        if(remainder == 0) {
        	output = new byte[input.length * 4 / 3];
        }
		//除3的余数不足3,肯定剩余1个或者2个,编码后都是4字节
        else {
        	output = new byte[(input.length / 3 + 1) * 4];
        }
        
        int inIdx = 0, outIdx = 0;

        int length = input.length - remainder;
        
        // Only full groups are handled here; length excludes the 1 or 2 trailing bytes.
        while(inIdx < length) {
        	
        	//取3字节
        	int b1 = input[inIdx] & 0xff;
            int b2 = input[inIdx + 1] & 0xff;
            int b3 = input[inIdx + 2] & 0xff;
            
            //编出4字节
            //00000011 11112222 22333333
            output[outIdx] = ENCODE_TABLE[(b1 >>> 2) & 0x3f];
            // Combines the low 2 bits of b1 with the high 4 bits of b2; & 0x3f keeps just 6 bits
            // for the table index.
            output[outIdx + 1] = ENCODE_TABLE[((b1 << 4) | (b2 >>> 4)) & 0x3f];
            output[outIdx + 2] = ENCODE_TABLE[((b2 << 2) | (b3 >>> 6)) & 0x3f];
            output[outIdx + 3] = ENCODE_TABLE[b3 & 0x3f];
            
            inIdx += 3;
            outIdx += 4;
            
        }

        // The tail always fills the last four output slots. One leftover byte yields two table
        // characters plus "==", and two leftover bytes yield three plus "=".
        switch(remainder) {
        
        	case (1) : {
        		
        		int b1 = input[input.length - 1] & 0xff;

                output[output.length - 4] = ENCODE_TABLE[(b1 >>> 2) & 0x3f];
                // Byte 0xFF gives (0xFF << 4) & 0x3f = 0x30, which is 48: its low 2 bits land in
                // the top of the index, and the rest is zero.
                output[output.length - 3] = ENCODE_TABLE[(b1 << 4) & 0x3f];
                output[output.length - 2] = '=';
                output[output.length - 1] = '=';
                break;
        	}
        	case (2) : {
        		
        		int b1 = input[input.length - 2] & 0xff;
                int b2 = input[input.length - 1] & 0xff;

                output[output.length - 4] = ENCODE_TABLE[ (b1 >>> 2) & 0x3f];
                output[output.length - 3] = ENCODE_TABLE[ ((b1 << 4) |(b2 >>> 4)) & 0x3f];
                // The low 4 bits of b2 are shifted left by 2, and the 2 bits that are missing are
                // filled with zero.
                output[output.length - 2] = ENCODE_TABLE[ (b2 << 2) & 0x3f];
                output[output.length - 1] = '=';
                break;
        	}
        }
        
        return output;
    }
    
}
