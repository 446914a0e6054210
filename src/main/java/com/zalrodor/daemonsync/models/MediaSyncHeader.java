/*
 * Builds and parses the fixed 16-byte frame header: four big-endian ints holding the body length,
 * a random id, the command value and the flags. GetHeader writes all four; the byte-array
 * constructor reads back every one but the random id.
 */
package com.zalrodor.daemonsync.models;

import com.zalrodor.daemonsync.commons.eCommandTypes;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Random;

public class MediaSyncHeader {

    private static final Random random = new Random();

    public MediaSyncHeader(int bodyLength, eCommandTypes commandType, int flags){
        this.bodyLength = bodyLength;
        this.commandType = commandType;
        this.flags = flags;
    }

    private int bodyLength;

    public int getBodyLength(){
        return bodyLength;
    }

    private eCommandTypes commandType;

    public eCommandTypes getCommandType(){
        return commandType;
    }

    private int flags;

    public byte[] GetHeader(){
        // A new random id is drawn on every call, so two headers built from the same object differ
        // in bytes 4 to 7.
        int randomId = random.nextInt();
        ByteBuffer byteBuffer = ByteBuffer.allocate(16);
        IntBuffer intBuffer = byteBuffer.asIntBuffer();
        // The ints are written in this order at offsets 0, 4, 8 and 12; for example, a body length
        // of 300 becomes 00 00 01 2C.
        int[] array = {bodyLength, randomId, commandType.getValue(), flags};
        intBuffer.put(array);
        return byteBuffer.array();
    }

    public MediaSyncHeader(byte[] source){
        // An array of any length other than 16 leaves the fields at their defaults: length 0,
        // commandType null and flags 0.
        if(source.length == 16) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(source);
            IntBuffer intBuf = byteBuffer.asIntBuffer();
            bodyLength = intBuf.get(0);
            commandType = eCommandTypes.getById(intBuf.get(2));
            flags = intBuf.get(3);
        }
    }
}
