/*
 * Runs submitted Runnables on a fixed set of worker threads that start at construction, and bounds
 * how many tasks can be waiting or running at once. addTask blocks its caller while the pool is
 * full. Each worker takes the oldest waiting task, runs it and reports it finished, which wakes
 * blocked producers and callers of allTaskfinished. Two monitor objects carry the "task available"
 * and "task finished" signals, while the list updates are guarded by the task pool's own lock.
 * Workers loop with no exit condition.
 */
package com.fenronor.swing.core.datasource.impl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ThreadPool
{
  private List m_threadList = new ArrayList();
  private TaskPool m_TaskPool = null;

  public static ThreadPool getThreadPool(int numOfThread)
  {
      // The limit equals the thread count, so with 4 threads a fifth addTask blocks until some
      // task finishes.
      return new ThreadPool(numOfThread, numOfThread);
  }

  private ThreadPool(int size, int tasks)
  {

	m_TaskPool = new TaskPool(tasks);

    for (int i = 0; i < size; ++i)
	{
      ThreadTask thread = new ThreadTask();
      thread.start();
      m_threadList.add(thread);
    }
  }

  public void addTask(Runnable task)
  {
      m_TaskPool.addTask(task);
  }

  public void allTaskfinished()
  {
      m_TaskPool.allTaskfinished();
  }

  private class TaskPool
  {
    private LinkedList m_waitingTasks = new LinkedList();
    private LinkedList m_goingTasks = new LinkedList();
    private Integer m_maxTasks = new Integer(5);
    private Object m_taskAvailble = new Object();
    private Object m_taskFinshed = new Object();

    public TaskPool(int tasks)
	{
      // A zero or negative count keeps the default limit of 5.
      if (tasks > 0) m_maxTasks = new Integer(tasks);
    }

    public void addTask(Runnable task)
	{
      synchronized (m_taskFinshed)
      {
        // Checked again after every wakeup, as several producers may wake at once.
        while (isTaskFull()) {
              try
              {
				m_taskFinshed.wait();
			} catch (InterruptedException ex)
              {
                System.err.println("Interrupted");
              }

		}
        this.addWaitingTask(task);
      }
      synchronized (m_taskAvailble)
      {
        // notify wakes one worker for each added task.
        m_taskAvailble.notify();
      }
    }

    public Runnable getNextTask()
	{
      synchronized (m_taskAvailble)
      {
        // This is checked only once, so a worker that wakes with nothing waiting gets null back
        // from getGoingTask, skips it in run and asks again.
        if (this.isNoWaiting()) {
              try
              {
				m_taskAvailble.wait();
			} catch (InterruptedException ex)
              {
                System.err.println("Interrupted");
              }

		}
        return getGoingTask();
      }
    }

    public void oneTaskfinished(Runnable task)
	{
      synchronized (m_taskFinshed)
      {
        removeFinisheTask(task);
        // Wakes every producer blocked on a full pool and every caller of allTaskfinished.
        m_taskFinshed.notifyAll();
      }
    }

    private synchronized void addWaitingTask(Runnable task)
	{
      m_waitingTasks.add(task);
    }

    private synchronized boolean isNoWaiting()
	{
      if (m_waitingTasks.size() == 0)
	    {
        return true;
      } else
	    {
        return false;
      }
    }

    private synchronized boolean isTaskFull()
	{
      // Running tasks count too, so a slot stays taken until oneTaskfinished removes the task.
      if ((m_waitingTasks.size() + m_goingTasks.size()) >= m_maxTasks.intValue())
	    {
        return true;
      } else
	    {
        return false;
      }
    }

    private synchronized Runnable getGoingTask()
	{
      Runnable first = null;
      try
	    {
        // On an empty list removeFirst throws, and the exception is swallowed so that null is
        // returned.
        first = (Runnable) m_waitingTasks.removeFirst();
        // Keeping the task in m_goingTasks while it runs makes isTaskFull and isNotFinished still
        // count it.
        m_goingTasks.add(first);
      } catch (Exception e)
      {
      }
      return first;
    }

    private synchronized void removeFinisheTask(Runnable task)
	{
      m_goingTasks.remove(task);
    }

    private synchronized boolean isNotFinished()
	{
      int num = m_waitingTasks.size() + m_goingTasks.size();
      if (num>0 )
	    {
        return true;
      } else
	    {
        return false;
      }
    }

    public void allTaskfinished()
	{
      synchronized (m_taskFinshed)
      {
        // Returns only when both lists are empty; each finished task wakes this wait through
        // notifyAll.
        while (this.isNotFinished())
	      {
          try
          {
			m_taskFinshed.wait();
		} catch (InterruptedException ex)
          {
            System.err.println("Interrupted");
          }
        } //end while
      } //end synchronized
    }

  }

  private class ThreadTask
	extends Thread
  {

    public void run()
	{
      while (true)
	    {
        Runnable job = m_TaskPool.getNextTask();
        if (job != null)
	      {
          // Exceptions from a job are printed, so the worker survives and still reports the job
          // finished.
          try
          {
            job.run();
          } catch (Exception e)
          {
            System.err.println("Job exception: " + e);
          }
          m_TaskPool.oneTaskfinished(job);
        }
      }
    }
  }
}
