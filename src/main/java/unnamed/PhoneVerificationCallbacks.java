/*
 * Defines callbacks for phone number verification: subclasses must handle completion with a
 * credential and failure, while code-sent does nothing by default and auto-retrieval timeout only
 * logs.
 */
package unnamed;

import com.google.android.gms.common.logging.Logger;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

/**
 * Callbacks for the state of a phone number verification.
 */
public abstract class PhoneVerificationCallbacks {

  private static final Logger LOGGER = new Logger("PhoneAuthProvider");

  public abstract void onVerificationCompleted(PhoneAuthCredential credential);

  public void onCodeSent(
      String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {}

  public abstract void onVerificationFailed(u40 e);

  public void onCodeAutoRetrievalTimeOut(String verificationId) {
    LOGGER.i("Sms auto retrieval timed-out.");
  }
}
