package how.is.my.phone;

/**
 * Holds a title and a hint. Both fields are package-private and mutable.
 */
public class ChildItem {
    String title;
    String hint;

    public ChildItem(String title, String hint) {
        this.title = title;
        this.hint = hint;
    }
}
