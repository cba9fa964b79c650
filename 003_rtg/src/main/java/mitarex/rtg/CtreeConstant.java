/*
 * Shared integer constants for a c-tree Plus data manager binding: bit flags for opening files,
 * short status codes, comparison modes, configuration operation codes and build identification
 * numbers. Interface fields are implicitly public, static and final, so implementing classes or
 * static imports can use them unqualified.
 */
package mitarex.rtg;

/** 
 * c-tree Plus Data Manager Java Class CtreeConstant 
 */

public interface CtreeConstant
{

	/**
	 * The low two bits select the access mode, and Fopen_mask (3) isolates them; for example (Fio
	 * | Ftext) & Fopen_mask gives 2.
	 */
	static final int Finput = 0;
	static final int Foutput = 1;
	static final int Fio = 2;
	static final int Fextend = 3;
	static final int Fopen_mask = 3;
	static final int Ftext = 4;
	/**
	 * Fbinary is zero, so binary mode is just the absence of Ftext; test it with (flags & Ftext)
	 * == 0, since a bitwise and with Fbinary is always zero.
	 */
	static final int Fbinary = 0;
	static final int Flocal_only = 8;
	static final int Fmulti_lock = 16;
	static final int Fmulti_records = 32;
	static final int Ftruncate = 64;
	/**
	 * Flock_mask (1792) is 256 + 512 + 1024, covering these three bits; Fmass_update equals
	 * Fwrite_lock | Fbuffered, so masking cannot tell it apart from setting both bits.
	 */
	static final int Fread_lock = 256;
	static final int Fwrite_lock = 512;
	static final int Fbuffered = 1024;
	static final int Fmass_update = 1536;
	static final int Flock_mask = 1792;
	static final int Fis_device = 2048;
	static final int Fopt_lock = 4096;
	static final int Fappend = 8192;
	static final int Ftrans = 16384;
	static final int Fbulk_addition = 32768;
  
 	/**
 	 * Errors are small positive shorts; 100 and above are warnings, and 96 to 99 are the Java-side
 	 * codes.
 	 */
 	static final short E_SYS_ERR = 1;
 	static final short E_PARAM_ERR = 2;
 	static final short E_TOO_MANY_FILES = 3;
 	static final short E_MODE_CLASH = 4;
 	static final short E_REC_LOCKED = 5;
 	static final short E_BROKEN = 6;
 	static final short E_DUPLICATE = 7;
 	static final short E_NOT_FOUND = 8;
 	static final short E_UNDEF_RECORD = 9;
 	static final short E_DISK_FULL = 10;
 	static final short E_FILE_LOCKED = 11;
 	static final short E_REC_CHANGED = 12;
 	static final short E_MISMATCH = 13;
 	static final short E_NO_MEMORY = 14;
 	static final short E_MISSING_FILE = 15;
 	static final short E_PERMISSION = 16;
 	static final short E_NO_SUPPORT = 17;
 	static final short E_NO_LOCKS = 18;
 	static final short E_INTERFACE = 19;
 	static final short E_LICENSE_ERR = 20;
 	static final short E_UNKNOWN_ERR = 21;
 	static final short E_TRANSACTION = 22;
 	static final short W_NO_SUPPORT = 100;
 	static final short W_DUP_OK = 101;
 	static final short E_JAVA_NOTINIT = 99;
 	static final short E_JAVA_ALREADYINIT = 98;
 	static final short E_JAVA_THRDALREADYUSED = 97;
 	static final short E_JAVA_LIB_NOT_SUPPORTED = 96;



	/**
	 * These comparison modes are sequential values, not bits, so only one can be passed at a time.
	 */
	static final int F_EQUALS =0;
	static final int F_NOT_LESS =1;
	static final int F_GREATER =2;
	static final int F_LESS =3;
	static final int F_NOT_GREATER =4;

	/**
	 * The set operations use 0 to 3, the init and add operations 4 to 7, and the terminating
	 * operation 8.
	 */
	static final int CONF_OP_INIT = 4;
	static final int CONF_OP_ADDINST = 5;
	static final int CONF_OP_ADDLOCINST = 6;
	static final int CONF_OP_ADDFILE = 7;
	static final int CONF_OP_SETGLOBAL = 0;
	static final int CONF_OP_SETINST = 1;
	static final int CONF_OP_SETLOCINST = 2;
	static final int CONF_OP_SETFILE = 3;
	static final int CONF_OP_TERM = 8; 

	/**
	 * Build identification numbers, each kept as a separate integer field.
	 */
	static final int ctRTG_MAJOR = 3;
	static final int ctVER_MINOR = 0;
	static final int ctVER_MINI = 2;
	static final int ctVER_REVSN = 1113;
	static final int ctVER_REAL_REVSN = 336630;
	static final int ctVER_BASE_REVSN = 0;
	static final int ctVER_BASE_REAL_REVSN = 0;
	static final int ctVER_BLDYY = 24;  
	static final int ctVER_BLDMM = 1;
	static final int ctVER_BLDDD = 9; 
	static final int ctVER_BASE_BLDYY = 24;  
	static final int ctVER_BASE_BLDMM = 1;
	static final int ctVER_BASE_BLDDD = 9;

}
