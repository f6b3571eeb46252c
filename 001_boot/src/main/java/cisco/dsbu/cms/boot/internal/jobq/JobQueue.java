package cisco.dsbu.cms.boot.internal.jobq;

import java.util.LinkedList;

/**
 * Runs submitted jobs in the order of submission on worker threads
 * of its own, each with a handler from the queue's owner.
 */
public class JobQueue
{
    /** the owner that creates our handlers */
    private JobOwner owner;

    /** the most workers that run at once, 0 for no limit */
    private int maxThreads;

    /** jobs waiting for a worker */
    private LinkedList jobs = new LinkedList();

    /** workers started, and those of them waiting for a job */
    private int workers, idle;

    /** jobs submitted and not yet processed */
    private int pending;

    public JobQueue(JobOwner owner, int threads)
    {
        this.owner = owner;
        this.maxThreads = threads;
    }

    /**
     * Submit a job; a direct job is processed at once in the
     * calling thread, any other is queued.
     */
    public void submit(Object job, boolean direct)
    {
        if (direct)
        {
            owner.createHandler(this).process(job, true);
            return;
        }

        synchronized (this)
        {
            jobs.addLast(job);
            pending++;

            // start another worker if the idle ones can't take all jobs
            if (jobs.size() > idle && (maxThreads == 0 || workers < maxThreads))
                startWorker();

            notifyAll();
        }
    }

    /**
     * Return once every job submitted so far, and every job those
     * jobs submitted, has been processed.
     */
    public synchronized void waitForCompletion()
    {
        while (pending > 0)
        {
            try { wait(); } catch (InterruptedException e) {;}
        }
    }

    private void startWorker()
    {
        workers++;
        final JobHandler handler = owner.createHandler(this);

        Thread worker = new Thread("JobQueue worker " + workers)
        {
            public void run()
            {
                while (true)
                {
                    Object job = nextJob();
                    try
                    {
                        handler.process(job, false);
                    }
                    catch (Throwable t)
                    {
                        // a failing job must not stop the queue
                        t.printStackTrace();
                    }
                    jobDone();
                }
            }
        };

        // a queue never keeps the JVM alive
        worker.setDaemon(true);
        worker.start();
    }

    private synchronized Object nextJob()
    {
        idle++;
        while (jobs.isEmpty())
        {
            try { wait(); } catch (InterruptedException e) {;}
        }
        idle--;
        return jobs.removeFirst();
    }

    private synchronized void jobDone()
    {
        pending--;
        if (pending == 0)
            notifyAll();
    }
}
