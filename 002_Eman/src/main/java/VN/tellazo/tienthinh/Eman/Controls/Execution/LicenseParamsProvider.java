package VN.tellazo.tienthinh.Eman.Controls.Execution;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/*This class is set initial parameter for process checking registered files*/
final class LicenseParamsProvider implements de.schlichtherle.license.i {

	/*Where to save or belong to the license instructions for EMAN*/
	public final InputStream a() throws IOException {
		// Loaded through the class loader, so the path is relative to the classpath root; a
		// missing resource is reported as FileNotFoundException instead of returning null.
		InputStream fis = this.getClass().getClassLoader().getResourceAsStream("com/example/license/publicCerts.store");
		if(fis == null)
			throw new FileNotFoundException("com/example/license/publicCerts.store");
		return fis;
	}
	
	/*Which subject or target of agree with the licensec */
	public final String b() {
		return "JM-Mobile Editor";
	}

	/*What is secret code for hashing algorithm*/
	public final String c() {
		return "KEYSTOREPASSWORD1";
	}

	/*If the owner want to use another signatured certificated file*/
	public final String d() {
		// Returns null, so no alternative value is supplied.
		return null;
	}
}
