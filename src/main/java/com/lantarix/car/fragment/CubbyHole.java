/*
 * One-slot handoff between threads: put waits while the slot is full, get waits until it fills,
 * and each call wakes the waiting side with notifyAll.
 */
package com.lantarix.car.fragment;

public class CubbyHole {
	private Object newsdata;
	private boolean available = false;

	public synchronized Object get() {
		while (available == false) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// An interrupted get returns null, which the caller cannot tell apart from a
				// stored null.
				return null;
			}
		}
		available = false;
		notifyAll();
		return newsdata;
	}

	public synchronized void put(Object newsdata) {
		while (available == true) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		this.newsdata = newsdata;
		available = true;
		notifyAll();
	}
}
