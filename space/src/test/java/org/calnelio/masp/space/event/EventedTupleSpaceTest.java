/*
 * Abstract tests for any evented tuple space that subclasses pass to the constructor. Each test
 * attaches observers, with or without a template, then writes, updates or removes entries on
 * testObject and counts the events of one kind the observers receive. Observers count through a
 * CountDownLatch, and each test waits a bounded time, because delivery may happen on another
 * thread. The tests check event counts, template filtering, survival of the dispatcher when one
 * observer throws, attach and detach running alongside writes and removes, and that an observer
 * attached late does not get events from earlier writes.
 */
package org.calnelio.masp.space.event;

import java.io.Serializable;
import java.util.ConcurrentModificationException;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.calnelio.masp.space.TupleSpaceTest;

public abstract class EventedTupleSpaceTest<E extends EventedTupleSpace<Object>> extends
		TupleSpaceTest<E> {
	/**
	 * Root of a small class tree used as entries and templates: B extends A, D extends B, and C is
	 * unrelated but also has an id field. The id defaults to "a" and can be set through the
	 * constructor, so templates with equal, different or null ids can be built.
	 */
	public static class A implements Serializable {

		private static final long serialVersionUID = 7895322750041311283L;
		
		public String id = "a";
		
		public A(){
		}
		
		public A(String newID){
			this.id=newID;
		}
	}

	public static class B extends A {

		private static final long serialVersionUID = -5562811627411456896L;
		
		public B(){
			super();
		}
		
		public B(String newID){
			super(newID);
		}
	}
	
	public static class D extends B {

		private static final long serialVersionUID = 5461582052617193228L;
		
		public D(){
			super();
		}
		
		public D(String newID){
			super(newID);
		}
	}
	
	/**
	 * Has its own "c" id but does not extend A, so it gives the tests an entry outside the A tree.
	 */
	public static class C implements Serializable {
		
		private static final long serialVersionUID = 1437639985598257057L;
		
		public String id = "c";
	}
	
	/**
	 * Observer that ignores every event; the concurrency test attaches many of these so that each
	 * event goes to a long observer list.
	 */
	private class TestObserver implements SpaceObserver<Object> {
		private static final long serialVersionUID = -3805870341222148622L;

		TestObserver(){
			
		}

		public void notify(SpaceEvent<? extends Object> event) {
			
		}
		
	}

	
	protected EventedTupleSpaceTest(E testSpace) {
		super(testSpace);
	}

	/**
	 * Entries are written before the observer is attached, so their write events are not counted;
	 * the test expects exactly one RemoveCallEvent for each of the two remove calls.
	 */
	public void testEventedRemove(){
		final CountDownLatch latch = new CountDownLatch(2);
		final SpaceObserver<Object> observer = new SpaceObserver<Object>(){
			public void notify(SpaceEvent<? extends Object> event) {
				if (event instanceof RemoveCallEvent){
					latch.countDown();
				}
			}
		};

		testObject.write(new A());
		testObject.write(new B());

		testObject.attach(observer);

		testObject.remove(new A());
		testObject.remove(new B());

		// An interrupt is swallowed here; the count check below still decides the result.
		try {
			latch.await(2,TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			
		}

		if (latch.getCount()>0){
			fail(latch.getCount() +
					" RemoveCallEvents are missing");
		}
	
	}
	
	/**
	 * One removeAll call with a plain Object argument must yield one RemoveAllCallEvent, whatever
	 * it removes.
	 */
	public void testEventedRemoveAll(){
		final CountDownLatch latch = new CountDownLatch(1);
		final SpaceObserver<Object> observer = new SpaceObserver<Object>(){
			public void notify(SpaceEvent<? extends Object> event) {
				if (event instanceof RemoveAllCallEvent){
					latch.countDown();
				}
			}
		};

		testObject.write(new A());
		testObject.write(new B());

		testObject.attach(observer);

		testObject.removeAll(new Object());

		try {
			latch.await(2,TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			
		}

		if (latch.getCount()>0){
			fail("No RemoveAllCallEvent received");
		}
	
	}
	
	/**
	 * Attached before writing, so each of the three writes, including the C outside the A tree,
	 * must produce a WriteCallEvent.
	 */
	public void testEventedWrite(){
		final CountDownLatch latch = new CountDownLatch(3);
		final SpaceObserver<Object> observer = new SpaceObserver<Object>(){
			public void notify(SpaceEvent<? extends Object> event) {
				if (event instanceof WriteCallEvent){
					latch.countDown();
				}
			}
		};

		testObject.attach(observer);

		testObject.write(new A());
		testObject.write(new B());
		testObject.write(new C());

		try {
			latch.await(2,TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			
		}

		if (latch.getCount()>0){
			fail(latch.getCount() +
					" WriteCallEvents are missing");
		}
	
	}
	
	/**
	 * The three written objects are later passed as update templates, and the test expects one
	 * UpdateCallEvent for each update call.
	 */
	public void testEventedUpdate(){
		final CountDownLatch latch = new CountDownLatch(3);
		final SpaceObserver<Object> observer = new SpaceObserver<Object>(){
			public void notify(SpaceEvent<? extends Object> event) {
				if (event instanceof UpdateCallEvent){
					latch.countDown();
				}
			}
		};

		A a = new A();
		a.id = "aa";
		B b = new B();
		b.id = "bb";
		C c = new C();
		c.id = "cc";
		testObject.write(a);
		testObject.write(b);
		testObject.write(c);

		testObject.attach(observer);

		testObject.update(a, new B());
		testObject.update(b, new B());
		testObject.update(c, new C());

		try {
			latch.await(2,TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			
		}

		if (latch.getCount()>0){
			fail(latch.getCount() +
					" UpdateCallEvents are missing");
		}
	
	}
	
	/**
	 * The latch starts at 3 and must end at 1, so exactly two of the five remove calls may reach
	 * the observer attached with template B("id"); one event more or fewer fails the test.
	 */
	public void testRemoveTemplate(){
		final CountDownLatch latch = new CountDownLatch(3);
		final SpaceObserver<Object> observer = new SpaceObserver<Object>(){
			public void notify(SpaceEvent<? extends Object> event) {
				if (event instanceof RemoveCallEvent){
					latch.countDown();
				}
			}
		};

		testObject.write(new A("id"));
		testObject.write(new B("id"));
		testObject.write(new C());
		testObject.write(new D("id"));
		testObject.write(new D("id2"));

		testObject.attach(observer,new B("id"));

		testObject.remove(new A("id"));
		testObject.remove(new D("id"));
		testObject.remove(new D(null));
		testObject.remove(new C());
		testObject.remove(new B("id"));

		try {
			// The shorter wait is enough here because the test also catches surplus events; the
			// final count is read after the wait either way.
			latch.await(450,TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			
		}

		if (latch.getCount()!=1){
			fail("Wrong number of events " +
					"RemoveCallEvents received");
		}
	
	}
	
	/**
	 * Fails only if the count drops to 0, so at most one of the two removeAll calls may reach the
	 * observer attached with template A; none at all is also accepted.
	 */
	public void testRemoveAllTemplate(){
		final CountDownLatch latch = new CountDownLatch(2);
		final SpaceObserver<Object> observer = new SpaceObserver<Object>(){
			public void notify(SpaceEvent<? extends Object> event) {
				if (event instanceof RemoveAllCallEvent){
					latch.countDown();
				}
			}
		};

		testObject.write(new A());
		testObject.write(new B());
		testObject.write(new C());

		testObject.attach(observer,new A());

		testObject.removeAll(new A());
		testObject.removeAll(new C());

		try {
			latch.await(450,TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			
		}

		if (latch.getCount()<1){
			fail("To many RemoveAllCallEvents received");
		}
	
	}
	
	/**
	 * Four update calls with the observer templated on B("id"); the count must go from 3 to 1, so
	 * exactly two UpdateCallEvents must get through.
	 */
	public void testUpdateTemplate(){
		final CountDownLatch latch = new CountDownLatch(3);
		final SpaceObserver<Object> observer = new SpaceObserver<Object>(){
			public void notify(SpaceEvent<? extends Object> event) {
				if (event instanceof UpdateCallEvent){
					latch.countDown();
				}
			}
		};

		
		testObject.write(new A("id"));
		testObject.write(new B("id"));
		testObject.write(new C());
		testObject.write(new D("id"));

		testObject.attach(observer,new B("id"));

		testObject.update(new A(), new A());
		testObject.update(new D("id"), new D("newID"));
		testObject.update(new B("id"), new B("newID"));
		testObject.update(new C(), new C());

		try {
			latch.await(450,TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			
		}

		if (latch.getCount()!=1){
			fail("Wrong number of events " +
					"UpdateCallEvents received");
		}
	
	}

	/**
	 * With template B(null) and four writes (A, B, C, D), the latch must end at 1, so exactly two
	 * WriteCallEvents may pass the template.
	 */
	public void testWriteTemplate(){
		final CountDownLatch latch = new CountDownLatch(3);
		final SpaceObserver<Object> observer = new SpaceObserver<Object>(){
			public void notify(SpaceEvent<? extends Object> event) {
				if (event instanceof WriteCallEvent){
					latch.countDown();
				}
			}
		};

		
		testObject.attach(observer,new B(null));

		testObject.write(new A("id"));
		testObject.write(new B("id"));
		testObject.write(new C());
		testObject.write(new D("id"));

		try {
			latch.await(450,TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			
		}

		if (latch.getCount()!=1){
			fail("Wrong number of events " +
					"WriteCallEvents received");
		}
	
	}
	
	/**
	 * The first observer counts writes and the second throws on every event; both B writes must
	 * still reach the first observer within one second, or the test takes it that dispatching
	 * stopped after the exception.
	 */
	public void testDefectiveObserver(){
		final CountDownLatch latch = new CountDownLatch(2);
		SpaceObserver<Object> observer = new SpaceObserver<Object>(){

			public void notify(SpaceEvent<? extends Object> event) {
				if (event instanceof WriteCallEvent){
					latch.countDown();
				}
			}
			
		};

		
		testObject.attach(observer,new B(null));
		
		// Reusing the variable is fine because the first observer is already attached; it is not
		// referenced again.
		observer = new SpaceObserver<Object>(){
			
			public void notify(SpaceEvent<? extends Object> event) {
				throw new IllegalArgumentException("I don't like you! ");
			}
			
			@Override
			public String toString() {
				return "DefectiveObserver";
			}
		};
		testObject.attach(observer,new B(null));

		testObject.write(new B("id"));
		testObject.write(new B("id2"));

		try {
			latch.await(1000,TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			
		}

		if (latch.getCount()!=0){
			fail("Event dispatcher of the space " +
					"seems to have died due to an " +
					"exception in observer");
		}
	
	}
	
	/**
	 * Five worker threads start together through a barrier of five parties: three attach and
	 * detach their own observer 20 times each with random pauses of 0 to 49 ms, one writes entries
	 * 100 to 199, and one removes entries 50 to 149. Each worker posts true, or false when a
	 * ConcurrentModificationException escapes.
	 */
	@SuppressWarnings("unchecked")
	public final void testEventDispatcherConcurrency() {
		final CyclicBarrier barrier = new CyclicBarrier(5);
		String string = "a";
		
		// Entries 0 to 99 exist beforehand, so the remover's first half (50 to 99) finds entries
		// already there while its second half races the writer.
		for (int i = 0; i < 100; i++) {
			testObject.write(new Entry(string,string,i));
		}

		final SpaceObserver<Object> observer1 = new TestObserver();
		final SpaceObserver<Object> observer2 = new TestObserver();
		final SpaceObserver<Object> observer3 = new TestObserver();
		// A hundred extra idle observers make each dispatched event walk a long list while the
		// workers change it.
		for (int i = 0; i < 100; i++) {
			testObject.attach(new TestObserver());
		}
		final BlockingQueue<Boolean> results = new LinkedBlockingQueue<Boolean>();
		(new Thread() {
			// Worker errors other than ConcurrentModificationException end the thread without
			// posting a result, which the polling loop below turns into a failure after its 30
			// second timeout.
			public void run() {
				try {
					barrier.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (BrokenBarrierException e) {
					e.printStackTrace();
				}
				try {
					Random random = new Random();
					for (int i = 0; i < 20; i++) {
						testObject.attach(observer1);
						try {
							Thread.sleep(random.nextInt(50));
						} catch (InterruptedException e) {
						}
						testObject.detach(observer1);
					}
					results.add(true);
				} catch (ConcurrentModificationException e) {
					e.printStackTrace();
					results.add(false);
				}
			}
		}).start();
		(new Thread() {
			public void run() {
				try {
					barrier.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (BrokenBarrierException e) {
					e.printStackTrace();
				}
				try {
					Random random = new Random();
					for (int i = 0; i < 20; i++) {
						testObject.attach(observer2);
						try {
							Thread.sleep(random.nextInt(50));
						} catch (InterruptedException e) {
						}
						testObject.detach(observer2);
					}
					results.add(true);
				} catch (ConcurrentModificationException e) {
					e.printStackTrace();
					results.add(false);
				}
			}
		}).start();
		(new Thread() {
			public void run() {
				try {
					barrier.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (BrokenBarrierException e) {
					e.printStackTrace();
				}
				try {
					Random random = new Random();
					for (int i = 0; i < 20; i++) {
						testObject.attach(observer3);
						try {
							Thread.sleep(random.nextInt(50));
						} catch (InterruptedException e) {
						}
						testObject.detach(observer3);
					}
					results.add(true);
				} catch (ConcurrentModificationException e) {
					e.printStackTrace();
					results.add(false);
				}
			}
		}).start();
		(new Thread() {
			public void run() {
				try {
					barrier.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (BrokenBarrierException e) {
					e.printStackTrace();
				}
				try {
					for (int i = 100; i < 200; i++) {
						testObject.write(new Entry("a","a",i));
					}
					results.add(true);
				} catch (ConcurrentModificationException e) {
					e.printStackTrace();
					results.add(false);
				}
			}
		}).start();
		(new Thread() {
			public void run() {
				try {
					barrier.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (BrokenBarrierException e) {
					e.printStackTrace();
				}
				try {
					for (int i = 50; i < 150; i++) {
						testObject.remove(new Entry("a","a",i));
					}
					results.add(true);
				} catch (ConcurrentModificationException e) {
					e.printStackTrace();
					results.add(false);
				}
			}
		}).start();
		
		// Only true results count; any false result fails at once, and so does a worker that
		// posts no result in time.
		for (int i = 0; i < 5;) {
			try {
				Boolean result = results.poll(30, TimeUnit.SECONDS);
				assertNotNull("A worker thread posted no result", result);
				if (result) {
					i++;
				} else {
					fail("Got ConcurrentModificationException");
				}
			} catch (InterruptedException ignore) {
			}
		}
	}
	
	/**
	 * A first observer blocks the event dispatch until the latch opens, so the writes of "Hallo"
	 * and "Hallo2" leave events pending. The second observer is attached only after that and must
	 * receive "Hallo3" as the first object it records. If write delivered events on the calling
	 * thread, the first write would block forever, because the latch is opened only later on this
	 * same thread.
	 */
	@SuppressWarnings("unchecked")
	public final void testObserverAttachment(){
		CountDownLatch latch = new CountDownLatch(1);
		
		SpaceObserver<Object> blockingObserver = new SpaceObserver<Object>(){

			public void notify(SpaceEvent<? extends Object> event) {
				try {
					latch.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		};
		
		BlockingQueue<Object> objects = new LinkedBlockingQueue<Object>();
		
		SpaceObserver<Object> observer = new SpaceObserver<Object>(){

			public void notify(SpaceEvent<? extends Object> event) {
				if (event instanceof WriteCallEvent){
					objects.add(((WriteCallEvent<Object>)event).getObject());
				}
			}
			
		};
		
		testObject.attach(blockingObserver);
		
		testObject.write("Hallo");
		testObject.write("Hallo2");
		
		// Opening the latch lets the blocked observer return, and the queued events can then be
		// dispatched.
		latch.countDown();
		
		testObject.attach(observer);
		
		testObject.write("Hallo3");
		
		Object object;
		try {
			// Waits at most one second; a null here means no write event reached the late
			// observer.
			object = objects.poll(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			fail(e.getMessage());
			return;
		}   
		
		assertNotNull(object);
		assertEqualResults("Hallo3", object);
	}
}
