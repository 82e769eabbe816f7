/*
 * Every override here ignores its arguments and writes nothing, so all output sent to an instance
 * is dropped without error.
 */
package annotation.actions;

/**
 * Output that discards everything written to it.
 */
final class NoOpOutput
        implements org.apache.poi.util.g
{
    @Override
    public org.apache.poi.util.r a(int i)
    {
        // Returning this keeps chained calls on the same discarding instance.
        return this;
    }

    @Override
    public void write(byte data[])
    {
    }

    @Override
    public void write(byte data[], int i, int j)
    {
    }

    @Override
    public void b(int i)
    {
    }

    @Override
    public void a(double d)
    {
    }

    @Override
    public void c(int i)
    {
    }

    @Override
    public void a(long l)
    {
    }

    @Override
    public void d(int i)
    {
    }
}
