/*
 * Input stream whose reads are served by native methods. A bulk read returning 0 is reported as
 * -1, so callers see end of stream rather than an empty read.
 */
package oz.util;

import java.io.InputStream;

public class NativeInputStream extends InputStream {
	native public int nativeAvailable();
	native public int nativeRead();
	native public int nativeReadB(byte[] bytes);
	native public int nativeReadBII(byte[] bytes, int offset, int length);

	@Override
	public int available() {
		return nativeAvailable();
	}

	@Override
	public int read() {
		return nativeRead();
	}
	@Override
	public int read(byte[] buffer) {
		int val = nativeReadB(buffer);
		if(val == 0)
			val = -1;
		return val;
	}
	
	@Override
    public int read(byte[] buffer, int offset, int length) {
		int val = nativeReadBII(buffer, offset, length);
		if(val == 0)
			val = -1;
		return val;
    }

}
