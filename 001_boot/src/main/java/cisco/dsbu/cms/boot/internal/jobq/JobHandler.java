package cisco.dsbu.cms.boot.internal.jobq;

/**
 * Processes the jobs of a JobQueue.  Each worker thread of a
 * queue has a handler of its own.
 */
public interface JobHandler
{
    /**
     * Process one job.
     * @param job Object the job as it was submitted.
     * @param direct boolean true if the job runs in the submitting thread.
     */
    public void process(Object job, boolean direct);
}
