/*
 * Runs submitted Runnables on worker threads created once, using the number from
 * BandSettingDlg.getThreadNum() both as the thread count and as the cap on waiting plus running
 * tasks. Callers of addTask block while that cap is reached. Each worker repeatedly takes the
 * oldest waiting task, runs it and reports it finished, which wakes blocked adders and
 * allTaskfinished callers.
 */
package com.fenronor.dataplatform.client.syn;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ThreadPool
{
	private List m_threadList;
	private TaskPool m_TaskPool;

	private static ThreadPool m_pool = null;

	public static ThreadPool getThreadPool()
	{
		if (null == m_pool)
		{
			Integer num = BandSettingDlg.getThreadNum();
			m_pool = new ThreadPool(num.intValue(), num.intValue());
		}

		return m_pool;
	}

	private ThreadPool(int size, int maxTask)
	{
		m_threadList = new ArrayList();
		m_TaskPool = null;

		m_TaskPool = new TaskPool(maxTask);

		for (int i = 0; i < size; i++)
		{
			Thread thread = new ThreadTask(this);
			thread.start();
			m_threadList.add(thread);
		}
	}

	public void addTask(Runnable r)
	{
		m_TaskPool.addTask(r);
	}

	public void allTaskfinished()
	{
		m_TaskPool.allTaskfinished();
	}

	private class TaskPool
	{

		private LinkedList m_waitingTasks = new LinkedList();
		private LinkedList m_goingTasks = new LinkedList();

		/**
		 * Stays 5 when the constructor gets zero or a negative cap.
		 */
		private Integer m_maxTasks = new Integer(5);

		private Object m_taskAvailble = new Object();
		private Object m_taskFinshed = new Object();

		public TaskPool(int maxTask)
		{
			if (maxTask > 0)
			{
				m_maxTasks = new Integer(maxTask);
			}
		}

		// Waits for a finished task when the pool is full, then queues the new one
		public void addTask(Runnable r)
		{
			synchronized (m_taskFinshed)
			{
				// Waiting and running tasks both count. With a cap of 4, three waiting and one
				// running task make the caller wait until oneTaskfinished notifies.
				while ((m_waitingTasks.size() + m_goingTasks.size()) >= m_maxTasks.intValue())
				{
					try
					{
						m_taskFinshed.wait();
					}
					catch (InterruptedException ex)
					{
						System.err.println("Interrupted");
					}
				}
				m_waitingTasks.add(r);
			}

			// Signalled only after the m_taskFinshed lock is released, so the two monitors are
			// never held together here.
			synchronized (m_taskAvailble)
			{
				m_taskAvailble.notify();
			}
		}

		public Runnable getNextTask()
		{
			Runnable r = null;
			synchronized (m_taskAvailble)
			{
				if (0 == m_waitingTasks.size())
				{
					try
					{
						m_taskAvailble.wait();
					}
					catch (InterruptedException ex)
					{
						System.err.println("Interrupted");
					}
				}

				// If the list is still empty after waking, removeFirst throws, the exception is
				// swallowed and null is returned. The worker loop skips null.
				try
				{
					synchronized (m_taskFinshed)
					{
						r = (Runnable) m_waitingTasks.removeFirst();
						m_goingTasks.add(r);
					}
				}
				catch (Exception e)
				{
				}
			}
			return r;
		}

		public void oneTaskfinished(Runnable r)
		{
			synchronized (m_taskFinshed)
			{
				m_goingTasks.remove(r);
				// notifyAll, so blocked adders and allTaskfinished waiters all recheck their
				// counts.
				m_taskFinshed.notifyAll();
			}
		}

		public void allTaskfinished()
		{
			synchronized (m_taskFinshed)
			{
				// Returns only when no task is waiting or running.
				while ((m_waitingTasks.size() + m_goingTasks.size()) > 0)
				{
					try
					{
						m_taskFinshed.wait();
					}
					catch (InterruptedException ex)
					{
						System.err.println("Interrupted");
					}
				}
			}
		}
	}

	private static class ThreadTask extends Thread
	{

		private final ThreadPool owner;

		private ThreadTask(ThreadPool owner)
		{
			this.owner = owner;
		}

		public void run()
		{
			while (true)
			{
				Runnable r = owner.m_TaskPool.getNextTask();
				if (null != r)
				{
					try
					{
						r.run();
					}
					catch (Exception e)
					{
						System.err.println("Job exception: " + e);
					}
					// Reached even when the task threw an Exception, so its slot is still freed.
					owner.m_TaskPool.oneTaskfinished(r);
				}
			}
		}
	}
}
