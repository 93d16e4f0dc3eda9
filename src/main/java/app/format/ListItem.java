/*
 * The only method is toString, so a view that renders items through toString shows just text,
 * never codigo.
 */
package app.format;

/**
 * One topic of a help list: its position as text and the label shown; every field starts null.
 */
public class ListItem {
    public String codigo;
    public String text;

    /**
     * The label, which is what an ArrayAdapter shows for the item.
     */
    @Override
    public String toString() {
        return text;
    }
}
