/**
 * Declares four id-keyed queries that return an int, two booleans and an int array.
 */
interface Lookup {
    int lookupValue(int id, byte check);

    boolean isEnabled(int id, int value);

    boolean isActive(int id, int value);

    int[] lookupValues(int id, int value);
}
