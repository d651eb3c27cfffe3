package buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteBufferReader {

    // Sets the buffer's byte order, then reads an int at the current position without advancing it.
    public static int readIntAt(ByteBuffer data, ByteOrder order) {
        // The order change stays on the caller's buffer after this returns.
        data.order(order);
        return data.getInt(data.position());
    }
}
