/*
 * Two callbacks, one for a confirm click and one for a cancel click.
 */
package zm.zmstudio.zmframework.listener;

public interface HintDialogListener {
    public void clickConfirmButton();

    public void clickCancelButton();
}
