/*
 * Enables or disables the account and password fields to follow an authentication choice box. The
 * value "Disable" disables both fields, and any other value enables them again.
 */
package lib.dialogs.controllers.listeners;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;

public class AuthChoiceBoxChangeListener implements ChangeListener<String> {

	private TextField emailTextField;
	private TextField accountTextField;
	private PasswordField passwordField;

	private String selectedItem;

	public AuthChoiceBoxChangeListener(TextField emailTextField, TextField accountTextField, PasswordField passwordField) {
		this.emailTextField = emailTextField;
		this.accountTextField = accountTextField;
		this.passwordField = passwordField;
	}

	@Override
	public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
		// Reads the value from the observable, so a null selection throws here. The comparison
		// below is exact and case-sensitive, so "disable" would enable the fields.
		selectedItem = observable.getValue().toString();
		oldValue = oldValue != null ? oldValue : "";

		if(selectedItem.equals("Disable")) {
			accountTextField.setDisable(true);
			passwordField.setDisable(true);
		} else {
			accountTextField.setDisable(false);
			passwordField.setDisable(false);
		}
	}
}
