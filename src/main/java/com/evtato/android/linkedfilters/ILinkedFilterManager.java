/*
 * Contract for driving linked filters: starting and finishing work, adding and removing filters,
 * and moving a LinkedFilterQueue through intermediate and final stages.
 */
package com.evtato.android.linkedfilters;

public interface ILinkedFilterManager {
	
	void startWorking();

	boolean isPreparedForWork();

	void finishWorking(int position, LinkedFilterQueue linkedFilter);

	void startExecutionOfFinalStage(LinkedFilterQueue transformToIntermidiate);

	LinkedFilterQueue startIntermediateToFinalStageTransformation(LinkedFilterQueue queue);

	LinkedFilterQueue startTransformationToIntermediateStage(LinkedFilterQueue queue);

	void pushMember(LinkedFilter linkedFilter);

	void popMember(LinkedFilter linkedFilter);
}
