package p32929.sql;

/**
 * A column's name and type, as it goes into CREATE TABLE.
 */
public class ColumnDef {

    /**
     * Both go into the CREATE TABLE text unchanged: name, a space, then type.
     */
    final String name;
    final String type;

    public ColumnDef(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
