/*
 * Swaps the process-wide HttpsURLConnection default socket factory and hostname verifier for
 * wrappers that pass every check to the platform's default trust manager and the previous default
 * verifier. nuke saves the original pair first so desnuke can put it back. The isNuked flag makes
 * both calls idempotent: nuke acts only when not applied, and desnuke only when applied. Any
 * exception is sent to Crashlytics and printed, and the flag is left unchanged.
 */
package com.alterio.io;

import com.crashlytics.android.Crashlytics;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class NukeSSLCerts
{
	/**
	 * The default factory and verifier captured by nuke() before replacing them; desnuke()
	 * restores these.
	 */
	private static  SSLSocketFactory	sslSocketFactory;
    private static HostnameVerifier		hostnameVerifier;
    /**
     * Guards both methods so a second nuke() cannot overwrite the saved originals with the
     * wrappers.
     */
    private static boolean				isNuked = false;


    public static void nuke()
    {
        try
        {
        	if(isNuked) return;

        	// Captured before any setDefault call; saving afterwards would store the wrappers, and
        	// desnuke could never restore the originals.
        	sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
            hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

            final X509TrustManager defaultTrustManager = getDefaultTrustManager();
            final HostnameVerifier defaultHostnameVerifier = hostnameVerifier;

            // A single trust manager that hands every check to the platform default, so accepted
            // issuers and pass/fail results match it.
            TrustManager[] trustManagers = new TrustManager[]
            {
                new X509TrustManager()
                {
                    public X509Certificate[] getAcceptedIssuers()
                    {
                        return defaultTrustManager.getAcceptedIssuers();
                    }

					@Override
					public void checkClientTrusted(X509Certificate[] arg0,
							String arg1) throws CertificateException {
						defaultTrustManager.checkClientTrusted(arg0, arg1);
					}
					
					@Override
					public void checkServerTrusted(X509Certificate[] chain,
							String authType) throws CertificateException {
						defaultTrustManager.checkServerTrusted(chain, authType);
					}
                }
            };

            // Install the trust manager backed by the platform trust store
            SSLContext sc = SSLContext.getInstance("TLS");
            // The new default factory applies to HttpsURLConnection instances created after this
            // point.
            sc.init(null, trustManagers, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

            // The verifier wrapper defers to the previous default for each host check.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier()
            {
                public boolean verify(String hostname, SSLSession session)
                {
                    return defaultHostnameVerifier.verify(hostname, session);
                }
            });

            // Set last, so an exception on an earlier step leaves the flag false and a later
            // nuke() can try again.
            isNuked = true;
        }
        catch (Exception e)
        {
        	Crashlytics.logException(e);
            e.printStackTrace();
        }
    }


    /**
     * Initialising the factory with a null KeyStore loads the platform's default trust store. The
     * first X509TrustManager found is returned; if there is none, a KeyStoreException is thrown,
     * which nuke() catches.
     */
    private static X509TrustManager getDefaultTrustManager() throws GeneralSecurityException
    {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers())
        {
            if (tm instanceof X509TrustManager) return (X509TrustManager) tm;
        }
        throw new KeyStoreException("No X509TrustManager available");
    }


    /**
     * Restores the saved factory and verifier, then clears the flag; does nothing unless an
     * earlier nuke() succeeded.
     */
    public static void desnuke()
    {
        try
        {
        	if(!isNuked) return;

            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new java.security.SecureRandom());
            // Restore the factory and verifier saved by nuke()
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);

            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

            isNuked = false;
        }
        catch (Exception e)
        {
        	Crashlytics.logException(e);
            e.printStackTrace();
        }
    }
}
