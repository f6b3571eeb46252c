package cisco.dsbu.cms.boot.internal.jobq;

/**
 * The owner of one or more JobQueues, which supplies their handlers.
 */
public interface JobOwner
{
    /**
     * Create a handler for a worker of the given queue.
     */
    public JobHandler createHandler(JobQueue whichQ);
}
