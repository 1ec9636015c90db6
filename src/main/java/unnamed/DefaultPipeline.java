package unnamed;

/**
 * Sets mode 1 and chains three stages in order.
 */

public final class DefaultPipeline extends ChainBuilder
{
	public DefaultPipeline()
    {
        this.setMode(1);
        // The cache stage sits between the two priority stages, 2 before 1.
        this.add(new PriorityInterceptor(2))
                .add(new CacheInterceptor())
                .add(new PriorityInterceptor(1));
    }
}
