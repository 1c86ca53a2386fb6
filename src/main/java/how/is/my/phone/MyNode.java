/*
 * Holds a title and a node string, shown as "title = node".
 */
package how.is.my.phone;

public class MyNode {
    String title;
    String node;

    public MyNode(String title, String node) {
        this.title = title;
        this.node = node;
    }    public MyNode() {
    }

    @Override
    public String toString() {
        // A null field prints as "null".
        return title + " = " + node;
    }
}
