package com.prinolio.settings;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.prinolio.ui.ActionCallback;
import com.prinolio.ui.LicenseError;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds one licence check and decides from its answer. Response codes:
 * <pre>
 * 0x0   LICENSED                    granted (only if the signed data verifies)
 * 0x1   NOT_LICENSED                refused
 * 0x2   LICENSED_OLD_KEY            granted (only if the signed data verifies)
 * 0x3   ERROR_NOT_MARKET_MANAGED    application error NOT_MARKET_MANAGED
 * 0x4   ERROR_SERVER_FAILURE        untrusted
 * 0x5   ERROR_OVER_QUOTA            untrusted
 * 0x101 ERROR_CONTACTING_SERVER     untrusted
 * 0x102 ERROR_INVALID_PACKAGE_NAME  application error INVALID_PACKAGE_NAME
 * 0x103 ERROR_NON_MATCHING_UID      application error NON_MATCHING_UID
 * 0x201 ERROR_CHECK_IN_PROGRESS     application error CHECK_IN_PROGRESS
 * 0x202 ERROR_INVALID_PUBLIC_KEY    application error INVALID_PUBLIC_KEY
 * 0x203 ERROR_MISSING_PERMISSION    application error MISSING_PERMISSION
 * </pre>
 * Granted calls onCheckStarted, refused or untrusted (any other code too) onFinished, an
 * application error onResult.
 */
public final class LicenseChecker {

	public static final int LICENSED = 0x0;
	public static final int NOT_LICENSED = 0x1;
	public static final int LICENSED_OLD_KEY = 0x2;
	public static final int ERROR_NOT_MARKET_MANAGED = 0x3;
	public static final int ERROR_SERVER_FAILURE = 0x4;
	public static final int ERROR_OVER_QUOTA = 0x5;
	public static final int ERROR_CONTACTING_SERVER = 0x101;
	public static final int ERROR_INVALID_PACKAGE_NAME = 0x102;
	public static final int ERROR_NON_MATCHING_UID = 0x103;
	public static final int ERROR_CHECK_IN_PROGRESS = 0x201;
	public static final int ERROR_INVALID_PUBLIC_KEY = 0x202;
	public static final int ERROR_MISSING_PERMISSION = 0x203;

	/**
	 * The app's licensing public key (Base64, X.509) is not part of the source. Without it no
	 * granted answer can be verified, so every granted answer counts as refused (onFinished).
	 */
	private static final String PUBLIC_KEY = null;

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final ActionCallback callback;
	private final String packageName;
	private String deviceId;
	private long nonce;
	/**
	 * -1 is none of the listed codes, so a verify call before setResponseCode falls to the default
	 * branch and reports onFinished.
	 */
	private int responseCode = -1;
	private String data;
	private String signature;

	public LicenseChecker(Context context, ActionCallback callback) {
		this.callback = callback;
		this.packageName = context.getPackageName();
		// Read here too: obfuscate may run before any answer set it.
		this.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public void setDeviceId(String deviceId) {
		if (deviceId != null) {
			this.deviceId = deviceId;
		}
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	// the nonce sent with the check; a signed answer must carry it back
	void setNonce(long nonce) {
		this.nonce = nonce;
	}

	/**
	 * Decides from the response code, data and signature set before and tells the callback.
	 */
	public void verify() {
		// Each call makes exactly one callback call and records nothing, so calling verify twice
		// reports twice.
		switch (responseCode) {
		case LICENSED:
		case LICENSED_OLD_KEY:
			if (isSignedAnswer()) {
				callback.onCheckStarted();
			} else {
				callback.onFinished();
			}
			break;
		case ERROR_NOT_MARKET_MANAGED:
			callback.onResult(LicenseError.NOT_MARKET_MANAGED);
			break;
		case ERROR_INVALID_PACKAGE_NAME:
			callback.onResult(LicenseError.INVALID_PACKAGE_NAME);
			break;
		case ERROR_NON_MATCHING_UID:
			callback.onResult(LicenseError.NON_MATCHING_UID);
			break;
		case ERROR_CHECK_IN_PROGRESS:
			callback.onResult(LicenseError.CHECK_IN_PROGRESS);
			break;
		case ERROR_INVALID_PUBLIC_KEY:
			callback.onResult(LicenseError.INVALID_PUBLIC_KEY);
			break;
		case ERROR_MISSING_PERMISSION:
			callback.onResult(LicenseError.MISSING_PERMISSION);
			break;
		default:
			// NOT_LICENSED, server failure, over quota, no contact, unknown codes
			callback.onFinished();
			break;
		}
	}

	// a check that got no usable answer (no service, no reply in time) is not allowed
	void reportNotAllowed() {
		callback.onFinished();
	}

	/**
	 * True only if the data is signed with the app's public key and matches this check:
	 * code|nonce|package|versionCode|userId|timestamp, extras after ':'.
	 */
	private boolean isSignedAnswer() {
		String key = PUBLIC_KEY;
		if (key == null || data == null || signature == null) {
			// no key in the source: a granted answer cannot be verified
			return false;
		}
		try {
			PublicKey publicKey = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
			// The signature covers the UTF-8 bytes of data exactly as received, so any change to
			// data fails verification.
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			sig.update(data.getBytes(UTF_8));
			if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
				return false;
			}
		} catch (GeneralSecurityException e) {
			return false;
		} catch (IllegalArgumentException e) {
			// bad Base64
			return false;
		}
		// Only the text before the first ':' is split on '|'. Example: "2|-7|pkg|5|0|99:a=b" gives
		// six fields. It passes when responseCode is 2, nonce is -7 and the package name is "pkg";
		// String.valueOf keeps the minus sign of a negative nonce.
		int colon = data.indexOf(':');
		String[] fields = (colon < 0 ? data : data.substring(0, colon)).split("\\|");
		// versionCode, userId and timestamp are only counted, never compared. split drops trailing
		// empty fields, so "0|1|pkg|||" gives three fields and fails.
		return fields.length >= 6
				&& fields[0].equals(String.valueOf(responseCode))
				&& fields[1].equals(String.valueOf(nonce))
				&& fields[2].equals(packageName);
	}

	/**
	 * One-way keyed digest of value under the label key: HmacSHA256 keyed with the package name
	 * and the device id, as Base64 text. There is no way back.
	 */
	public String obfuscate(String value, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			// The digest depends on the package name and the device id, so a digest stored earlier
			// stops matching if either of them changes.
			String secret = packageName + "|" + (deviceId == null ? "" : deviceId);
			mac.init(new SecretKeySpec(secret.getBytes(UTF_8), "HmacSHA256"));
			mac.update(key.getBytes(UTF_8));
			// The zero byte separates the label from the value: label "ab" with value "c" and
			// label "a" with value "bc" give different digests.
			mac.update((byte) 0);
			// The 32-byte MAC becomes 44 Base64 characters. NO_WRAP adds no line break, so the
			// result can be compared with a stored string using equals.
			return Base64.encodeToString(mac.doFinal(value.getBytes(UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// The checked exception is turned into an unchecked one, so callers need no try block.
			throw new IllegalStateException("HmacSHA256 unavailable", e);
		}
	}
}
