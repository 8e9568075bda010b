/*
 * Callback pair: onResult receives a string result and onComplete signals the end.
 */
package p32929.desplash.callbacks;

public interface ResultCallback {

    void onResult(String result);
    void onComplete();

}
