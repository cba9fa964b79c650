/*
 * Example for the 003_rtg library: prints the data manager's version and decodes an open mode
 * given as a number, e.g. 514 (Fio|Fwrite_lock).
 */
import mitarex.rtg.CtreeConstant;

public class RtgExample implements CtreeConstant {

	public static void main(String[] args) {
		System.out.println("version " + ctRTG_MAJOR + "." + ctVER_MINOR + "." + ctVER_MINI + "." + ctVER_REVSN);
		if (args.length == 0) {
			return;
		}
		int mode = Integer.parseInt(args[0]);
		String[] directions = { "Finput", "Foutput", "Fio", "Fextend" };
		// The array is indexed by the masked value, so the four directions must be 0 to 3 in this
		// order.
		System.out.println("direction: " + directions[mode & Fopen_mask]);

		String lock;
		// The lock field is a value, not bits: Fmass_update is Fbuffered | Fwrite_lock, so the
		// whole field is compared.
		switch (mode & Flock_mask) {
		case 0:
			lock = "none";
			break;
		case Fread_lock:
			lock = "Fread_lock";
			break;
		case Fwrite_lock:
			lock = "Fwrite_lock";
			break;
		case Fbuffered:
			lock = "Fbuffered";
			break;
		case Fmass_update:
			lock = "Fmass_update";
			break;
		default:
			lock = "unknown (" + (mode & Flock_mask) + ")";
		}
		System.out.println("lock: " + lock);

		// Fbinary is 0, so the Ftext bit alone tells text from binary.
		StringBuilder flags = new StringBuilder((mode & Ftext) != 0 ? "Ftext" : "Fbinary");
		String[] names = { "Flocal_only", "Fmulti_lock", "Fmulti_records", "Ftruncate", "Fis_device", "Fopt_lock", "Fappend", "Ftrans", "Fbulk_addition" };
		// names and bits must stay in the same order.
		int[] bits = { Flocal_only, Fmulti_lock, Fmulti_records, Ftruncate, Fis_device, Fopt_lock, Fappend, Ftrans, Fbulk_addition };
		for (int i = 0; i < bits.length; i++) {
			if ((mode & bits[i]) != 0) {
				flags.append(' ').append(names[i]);
			}
		}
		System.out.println("flags: " + flags);
	}
}
