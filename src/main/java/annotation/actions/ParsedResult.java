package annotation.actions;

/**
 * Items for final result creation.
 *
 * @param <T> Execution input type
 */
public class ParsedResult<T>
{
    private final byte[] data;
    private final T value;

    public ParsedResult(byte[] data, T value) {
        this.data = data;
        this.value = value;
    }

    public byte[] getData()
    {
        return data;
    }

    public T getValue()
    {
        return value;
    }
}
