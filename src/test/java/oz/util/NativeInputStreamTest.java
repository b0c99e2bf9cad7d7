/*
 * Reads the engine's output for the opened inventory report through NativeInputStream. available()
 * gives the whole size, the first byte is '#', and after the end both forms of read return -1.
 */
package oz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oz.ViewerFixture;

@RunWith(RobolectricTestRunner.class)
public class NativeInputStreamTest {
	@Rule public ViewerFixture fx = new ViewerFixture();

	@Test
	public void readsTheEngineBytesThenEndOfData() throws Exception {
		fx.open("inventory.txt", "WAREHOUSE=North");
		NativeInputStream in = new NativeInputStream();
		int size = in.available();
		assertEquals('#', in.read());
		String rest = new String(in.readAllBytes(), "UTF-8");
		// Comparing the string length with the byte count holds only while the output is
		// single-byte UTF-8.
		assertEquals(size - 1, rest.length());
		assertTrue(rest.startsWith("param WAREHOUSE=Main\nInventory of North\n"));
		assertEquals(-1, in.read(new byte[4]));
		assertEquals(-1, in.read());
	}
}
