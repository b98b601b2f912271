package com.fenronor.swing.common.platform.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fixed-size pool of worker threads fed from a bounded queue; the workers loop forever and are
 * never stopped, so the pool lives as long as the process.
 */
public class ThreadPool {

	/**
	 * Construct a thread pool with the specified number of threads.
	 * @param numOfThread Number of threads to create.
	 */
	public static ThreadPool getThreadPool(final int numOfThread) {

		// The same number serves as the thread count and the bound on queued plus running tasks,
		// so addTask blocks once every thread has work and nothing more can be queued.
		return new ThreadPool(numOfThread, numOfThread);
	}
	
	/**
	 * Construct a thread pool with the specified number of threads.
	 * @param size Number of threads to create.
	 */
	private ThreadPool(final int size, final int tasks) {

		// The queue is created before any worker starts, because each worker reads m_TaskPool as
		// soon as it runs.
		this.m_TaskPool = new TaskPool(tasks);
		for (int i=0; i<size; ++i) {
			ThreadTask thread = new ThreadTask();
			thread.start();
			this.m_threadList.add(thread);
		}
	}

	/**
	 * Add a job to this thread pool.
	 * @param task Job to add.
	 */
	public void addTask(Runnable task) {
		this.m_TaskPool.addTask(task);
	}
        
        /**
         * Blocks the caller until no task is waiting or running.
         */
        public void allTaskfinished(){
            this.m_TaskPool.allTaskfinished();
        }


	/***************************************************************************
	 * Inner Classes **********************************************************
	 **************************************************************************/

    /**
     * A single thread within the pool.  This thread processes
     * jobs from the queue as they become available.
     */
    private class ThreadTask extends java.lang.Thread {
		public void run() {
			while (true) {
				// May return null when the wait was interrupted or another worker took the task
				// first; the loop then simply asks again.
				Runnable job = m_TaskPool.getNextTask();
				if (null != job) {
					try {
						job.run();
					} catch (Exception exception) {
						// Exception running job - treat as handled.
						System.err.println("Job exception: " + exception);
					}
				// Must run even after a failing job so the bound frees a slot and allTaskfinished
				// can wake up.
				m_TaskPool.oneTaskfinished(job);
				}
			}
		}
    }
	
	
    /**
     * Queue of jobs for the thread pool.  Jobs get added to the
     * end of the queue and removed from the front.
     */
    private class TaskPool {
		/***************************************************************************
		 * Methods*****************************************************************
		 **************************************************************************/

		/**
		 * Construct a queue.
		 */
		public TaskPool(final int tasks) {
			// A count of zero or less keeps the default bound of 5.
			if (tasks > 0) {
				this.m_maxTasks = new Integer(tasks);
			}
		}

		/**
		 * Add a job to the end of the queue and notify waiting threads.
		 * @param task Job to add.
		 */
                public void addTask(Runnable task) {
			// Checked again after every wakeup, since notifyAll wakes every blocked caller at once.
			synchronized(m_taskFinshed){
				while(this.isTaskFull()){
					try {
						this.m_taskFinshed.wait();		
					} catch (InterruptedException ex) {
						System.err.println("Interrupted");
					}
				}
				this.addWaitingTask(task);
			}
			
			// notify wakes one idle worker; when none is waiting the signal is lost, and the task
			// is picked up on a worker's next pass.
			synchronized(this.m_taskAvailble){
				
				this.m_taskAvailble.notify();
			}
		}
		/**
		 * Remove a job from the front of the queue, waiting if the queue is empty.
		 * @return Next job in queue.
		 */
                public Runnable getNextTask() {
			Runnable goingTask;
			synchronized(this.m_taskAvailble){
				// Checked once; a worker woken with nothing left gets null from getGoingTask.
				if(this.isNoWaiting()){
					try {
						 this.m_taskAvailble.wait();
					} catch (InterruptedException ex) {
						System.err.println("Interrupted");
					}
				}
			// Moving the task into the running list at hand-off keeps it counted by isTaskFull and
			// isNotFinished until oneTaskfinished removes it.
			goingTask = this.getGoingTask();
			}
			return goingTask;
		}

        
		public void oneTaskfinished(Runnable task) {
			synchronized(this.m_taskFinshed){
				this.removeFinisheTask(task);								         
				// Wakes every thread waiting on this monitor, both blocked addTask calls and
				// allTaskfinished.
				this.m_taskFinshed.notifyAll();
			}
		}
		
		private synchronized void addWaitingTask(Runnable task){
			m_waitingTasks.add(task);
		}
		
		private synchronized boolean isNoWaiting(){
			if(m_waitingTasks.size() == 0){
				return true;
			}
			return false;
		}
		
		private synchronized boolean isTaskFull(){
			if(m_waitingTasks.size() + m_goingTasks.size() >= m_maxTasks.intValue()){
				return true;
			}
			return false;
		}
		
		private synchronized Runnable getGoingTask(){
			Runnable first = null;
			try{
				// removeFirst on an empty list throws, and the catch turns that into a null
				// return.
				first = (Runnable) m_waitingTasks.removeFirst();
				m_goingTasks.add(first);
			}catch(Exception ex){
			}

			return first;
		}
		
		private synchronized void removeFinisheTask(Runnable task){
			// Removes by equals, so if the same Runnable was added twice only one entry is dropped
			// per call.
			m_goingTasks.remove(task);
		}
		
                private synchronized  boolean isNotFinished(){
                    int num = m_waitingTasks.size() + m_goingTasks.size();
                    if(num > 0){
                        return true;
                    }
                    return false;
                }
                
                 public void allTaskfinished(){
                        synchronized(this.m_taskFinshed){                        
                     // Loops to check again after every wakeup, since notify may come from an
                     // unrelated finish.
                     while(this.isNotFinished()){
                                 try {
                                      this.m_taskFinshed.wait();
                                 } catch (InterruptedException ex) {  
                                        System.err.println("Interrupted");
                                 }
                         }
                 }
                }              
		
		
		/***************************************************************************
		 * Members*****************************************************************
		 **************************************************************************/
                private LinkedList m_waitingTasks = new LinkedList();
                private LinkedList m_goingTasks = new LinkedList(); 
		private Integer m_maxTasks = new Integer(5);
		
		/**
		 * Workers wait on this monitor for new tasks.
		 */
		private Object m_taskAvailble = new Object();
		/**
		 * Producers and allTaskfinished wait on this monitor for running tasks to end.
		 */
		private Object m_taskFinshed = new Object();
	}
	

	/***************************************************************************
	 * Members*****************************************************************
	 **************************************************************************/
	/** * Threads for this pool. */
    private List m_threadList = new java.util.ArrayList();
	
    private TaskPool m_TaskPool = null;

}
