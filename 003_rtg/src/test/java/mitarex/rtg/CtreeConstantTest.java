package mitarex.rtg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class CtreeConstantTest implements CtreeConstant {

	@Test
	void openModeFieldsAndCodeRangesHoldWhatTheCommentsPromise() {
		// the four directions are exclusive values under Fopen_mask
		Set<Integer> directions = new TreeSet<>();
		for (int d : new int[] { Finput, Foutput, Fio, Fextend }) {
			// Each direction lies wholly inside Fopen_mask.
			assertEquals(d, d & Fopen_mask);
			directions.add(d);
		}
		// The TreeSet drops duplicates, so 4 means four distinct values.
		assertEquals(4, directions.size());

		for (int lock : new int[] { Fread_lock, Fwrite_lock, Fbuffered, Fmass_update }) {
			assertEquals(lock, lock & Flock_mask);
		}
		// Fmass_update has no bit of its own. Decoding must compare the whole field, not test
		// bits.
		assertEquals(Fbuffered | Fwrite_lock, Fmass_update);
		assertEquals(Fread_lock | Fwrite_lock | Fbuffered, Flock_mask);

		// seen collects the bits already used. Each flag must be one bit that overlaps neither
		// mask nor any earlier flag.
		int seen = Fopen_mask | Flock_mask;
		for (int flag : new int[] { Ftext, Flocal_only, Fmulti_lock, Fmulti_records, Ftruncate, Fis_device, Fopt_lock, Fappend, Ftrans, Fbulk_addition }) {
			assertEquals(1, Integer.bitCount(flag));
			assertEquals(0, flag & seen, "flag " + flag + " overlaps");
			seen |= flag;
		}
		// Binary is the absence of Ftext.
		assertEquals(0, Fbinary);

		short[] errors = { E_SYS_ERR, E_PARAM_ERR, E_TOO_MANY_FILES, E_MODE_CLASH, E_REC_LOCKED, E_BROKEN, E_DUPLICATE, E_NOT_FOUND, E_UNDEF_RECORD,
				E_DISK_FULL, E_FILE_LOCKED, E_REC_CHANGED, E_MISMATCH, E_NO_MEMORY, E_MISSING_FILE, E_PERMISSION, E_NO_SUPPORT, E_NO_LOCKS, E_INTERFACE,
				E_LICENSE_ERR, E_UNKNOWN_ERR, E_TRANSACTION };
		// The highest general error code. The Java-layer codes must lie above it and below the
		// warnings at 100.
		int highestError = 0;
		for (short e : errors) {
			highestError = Math.max(highestError, e);
		}
		for (short java : new short[] { E_JAVA_NOTINIT, E_JAVA_ALREADYINIT, E_JAVA_THRDALREADYUSED, E_JAVA_LIB_NOT_SUPPORTED }) {
			assertTrue(java > highestError && java < W_NO_SUPPORT, "Java-layer code " + java);
		}
		assertEquals(100, W_NO_SUPPORT);
		assertTrue(W_DUP_OK > W_NO_SUPPORT);
	}
}
