/*
 * Reads the signing certificate of the running application. getSignInfo asks the package manager
 * for this package's signatures and passes the first one's bytes to parseSignature, which decodes
 * them as an X.509 certificate. Neither method returns a value.
 */
package com.norvalia.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignUtil {
	
	public void getSignInfo(Context context){
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			
			Signature[] signatures = info.signatures;
			Signature firstSign = signatures[0];
			parseSignature(firstSign.toByteArray());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void parseSignature(byte[] signature){
		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			// generateCertificate throws CertificateException for bytes that are not a valid
			// certificate encoding; that exception is caught and printed.
			X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
			x509Cert.getEncoded();
		} catch (CertificateException e) {
			e.printStackTrace();
		}	
	}
}
