package p32929.sql;

/**
 * Builds a column type from its parts, for example TEXT.
 */
public class SqlBuilder {

    private StringBuilder type = new StringBuilder();

    public SqlBuilder appendText() {
        type.append(" TEXT");
        return this;
    }

    public String build() {
        // Each part adds a leading space and trim drops the first one, so appendText() alone gives
        // "TEXT".
        return type.toString().trim();
    }
}
