/*
 * Builds handlers from lambdas. One test lets jobs submit further jobs and expects
 * waitForCompletion to cover them. The other limits the queue to one worker and expects submission
 * order to hold past a job that throws.
 */
package cisco.dsbu.cms.boot.internal.jobq;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

/** The rules that start-up (job B1) rests on. */
public class JobQueueTest
{
    private final List done = Collections.synchronizedList(new ArrayList());

    @Test
    public void jobsSubmittedByJobsAreDoneBeforeWaitReturns()
    {
        final JobQueue[] queue = new JobQueue[1];
        // A job of depth d submits two of depth d-1, so depth 3 yields 1+2+4+8 = 15 jobs, all of
        // which must be recorded once the wait returns.
        queue[0] = new JobQueue(whichQ -> (job, direct) -> {
            int depth = ((Integer) job).intValue();
            if (depth > 0)
            {
                sleep();
                queue[0].submit(Integer.valueOf(depth - 1), false);
                queue[0].submit(Integer.valueOf(depth - 1), false);
            }
            done.add(job);
        }, 0);

        queue[0].submit(Integer.valueOf(3), false);
        queue[0].waitForCompletion();

        assertEquals(15, done.size());
    }

    @Test
    public void oneWorkerKeepsTheOrderAndOutlivesAFailingJob()
    {
        JobQueue queue = new JobQueue(whichQ -> (job, direct) -> {
            sleep();
            if (job.equals("fails"))
                throw new IllegalStateException("job fails");
            done.add(job);
        }, 1);

        List expected = new ArrayList();
        for (int i = 0; i < 10; i++)
        {
            // Job 3 throws inside the worker, and the single worker must still record the other
            // nine in the order they were submitted.
            queue.submit(i == 3 ? "fails" : "job " + i, false);
            if (i != 3)
                expected.add("job " + i);
        }
        queue.waitForCompletion();

        assertEquals(expected, done);
    }

    private static void sleep()
    {
        try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
}
