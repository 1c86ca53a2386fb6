package how.is.my.phone;

import java.util.Objects;

/**
 * Holds a title and a hint. Both fields are package-private and mutable. Two items are equal when
 * both are.
 */
public class ChildItem {
    String title;
    String hint;

    public ChildItem(String title, String hint) {
        this.title = title;
        this.hint = hint;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChildItem)) {
            return false;
        }
        ChildItem other = (ChildItem) o;
        return Objects.equals(title, other.title) && Objects.equals(hint, other.hint);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, hint);
    }
}
