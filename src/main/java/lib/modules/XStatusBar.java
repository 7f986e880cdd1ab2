package lib.modules;

import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

/**
 * A bar of read-only text fields, laid out from left to right.
 */
public class XStatusBar extends HBox {

    public XStatusBar() {
        getStyleClass().add("status-bar");
    }

    protected TextField createTextField() {
        TextField textField = new TextField();
        textField.setEditable(false);
        textField.setFocusTraversable(false);
        return textField;
    }

    protected void addNodes(Node... nodes) {
        getChildren().addAll(nodes);
    }
}
