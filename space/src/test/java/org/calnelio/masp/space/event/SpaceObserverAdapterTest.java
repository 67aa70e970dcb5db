/*
 * Checks that SpaceObserverAdapter.notify passes each event kind (write, update, remove,
 * removeAll) to its matching hook with the event's own arguments. A subclass stores the last
 * argument of each hook in a field, and the test compares those fields with the values put into
 * the events.
 */
package org.calnelio.masp.space.event;

import junit.framework.TestCase;

import org.calnelio.masp.space.SimpleObjectSpace;
import org.calnelio.masp.space.TupleSpace;

public class SpaceObserverAdapterTest extends TestCase {
	

	static final class TestSpaceObserverAdapter 
	extends SpaceObserverAdapter<String> {
		
		private static final long serialVersionUID = 7183160614717544170L;
		
		String written;
		String updatedTemplate;
		String updatedPrototype;
		String removed;
		String removedAll;
		
		protected void written(String o){
			this.written=o;
		}
		protected void removed(String template){
			this.removed = template;
		}
		protected void removedAll(String template){
			this.removedAll = template;
		}
		/**
		 * An update event carries two values, so both are stored to check that template and
		 * prototype reach the hook in that order.
		 */
		protected void updated(String template,String prototype){
			this.updatedTemplate = template;
			this.updatedPrototype = prototype;
		}
	}

	public final void testNotify() {
		// The space is needed only as the event source; no entries are written to it.
		TupleSpace<String> space = new SimpleObjectSpace<String>("Test");
		final TestSpaceObserverAdapter adapter = new TestSpaceObserverAdapter();
		String o;
		SpaceEvent<String> ev;
		
		o = "written";	
		ev = new WriteCallEvent<String>(space, o);
		adapter.notify(ev);
		assertEquals(o, adapter.written);
		
		String updatedTemplate = "updatedTemplate";
		String updatedPrototype = "updatedPrototype";
		
		ev = new UpdateCallEvent<String>(space, updatedTemplate, updatedPrototype);
		adapter.notify(ev);
		assertEquals(updatedTemplate, adapter.updatedTemplate);
		assertEquals(updatedPrototype, adapter.updatedPrototype);
		
		o = "removed";
		ev = new RemoveCallEvent<String>(space, o);
		adapter.notify(ev);
		assertEquals(o, adapter.removed);
		
		o = "removedAll";
		ev = new RemoveAllCallEvent<String>(space, o);
		adapter.notify(ev);
		assertEquals(o, adapter.removedAll);
	}

}
