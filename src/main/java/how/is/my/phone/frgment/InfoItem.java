package how.is.my.phone.frgment;

import java.util.Objects;

/**
 * One row of an information screen: a label and its value. Two rows are equal when both are.
 */
public class InfoItem {
    private final String name;
    private final String address;

    public InfoItem(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof InfoItem)) {
            return false;
        }
        InfoItem other = (InfoItem) o;
        return Objects.equals(name, other.name) && Objects.equals(address, other.address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, address);
    }
}
