/*
 * Runs the inherited evented tuple space tests against an EventedSpaceWrapper named "TestSpace",
 * and checks that the destroyer from getSpaceWithDestroyer succeeds on its first destroy call and
 * throws DestroyFailedException on the second.
 */
package org.calnelio.masp.space.event;

import javax.security.auth.DestroyFailedException;

public class EventedSpaceWrapperTest extends EventedTupleSpaceTest<EventedSpaceWrapper<Object>>{
	
	
	public EventedSpaceWrapperTest(){
		super(new EventedSpaceWrapper<Object>("TestSpace"));
	}

	
	public final void testGetSpaceWithDestroyer() {
		EventedSpaceWrapper.SpaceDestroyer<Object> destroyer = 
			EventedSpaceWrapper.getSpaceWithDestroyer("Test");
		
		try {
			destroyer.destroy();
		} catch (DestroyFailedException e) {
			fail("Unexpected exception: "+e.getClass().getName()+
					", message: "+e.getMessage());
		}
		
		// A second destroy on the same destroyer must fail, so the test only passes if the
		// exception is thrown.
		try{
			destroyer.destroy();
			fail("Expected DestroyFailedException was not thrown");
		}catch (DestroyFailedException dfe){
			//behaviour as expected
		}
	}

}
