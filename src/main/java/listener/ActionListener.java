/*
 * Callback with a text hook, onText, and a no-argument onPrimary.
 */
package listener;

public interface ActionListener {
    void onText(String text);

    void onPrimary();

}
