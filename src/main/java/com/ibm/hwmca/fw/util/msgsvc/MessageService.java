package com.ibm.hwmca.fw.util.msgsvc;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Singleton hub. Each partition is two maps kept in step: id2sub (MessageId to subscribers) and
 * sub2id (subscriber to MessageIds). There is a "local" partition plus one partition per remote
 * supporter.
 */
public class MessageService 
{
	// initialize trace stuff
	private static final String TRACE_MASKT = "XMSGSVCT";
	private static final String TRACE_MASKF = "XMSGSVCF";
	private static final String TRACE_MASKD = "XMSGSVCD";
    
    private static MessageService msgsvc = null;
    /**
     * The keys are partitionId plus a suffix, so "local" yields the keys "localid2sub" and
     * "localsub2id".
     */
    private Map/*<String, Map<MessageId, Set<MessageSubscriber>>>*/ deliveryMap = 
    		new HashMap/*<String, Map<MessageId, Set<MessageSubscriber>>>*/();
    protected static final String DM_SUFFIX_ID2SUB = "id2sub";
    protected static final String DM_SUFFIX_SUB2ID = "sub2id";
    private Set remoteSupporterSet = new HashSet/*<RemoteMsgSvcSupporter>*/();
    private Set reStateListenerSet = new HashSet/*<RemoteEntityStateListener>*/();
    public static final String LOCAL_SENDER = "LOCAL";
    
    
    /** Private default constructor; this is a singleton class */
    private MessageService()
    {
    	// initialize a default partition for everything that occurs locally
        createDeliveryPartition("local");
        
        // initialize FCS supporter
        addRemoteSupporter(new FcsSupporter());
    }
    
    /**
     * Gets a ref to the MessageService
     * @return
     */
    public static synchronized MessageService getMessageService()
    {
        // The instance is created lazily under the class lock, so the constructor, and with it the
        // FcsSupporter registration, runs once.
        if (msgsvc == null) msgsvc = new MessageService();
        return msgsvc;
    }

    /**
     * Creates a new partition
     * @param partitionId
     */
    private void createDeliveryPartition(String partitionId)
    {
    	synchronized (deliveryMap)
    	{
    		// put replaces both maps, so creating an existing partition again discards its
    		// subscriptions.
    		deliveryMap.put(partitionId+DM_SUFFIX_ID2SUB, new HashMap/*<MessageId, Set<MessageSubscriber>>*/());
    		deliveryMap.put(partitionId+DM_SUFFIX_SUB2ID, new HashMap/*<MessageSubscriber, Set<MessageId>>*/());
    	}
    }
    
	/** Add a remote supporter to the service */
	private void addRemoteSupporter(RemoteMsgSvcSupporter rmsSupporter)
	{
        Trace.trace(TRACE_MASKD, "adding RemoteMsgSvcSupporter");
    	// add to the set
    	synchronized (remoteSupporterSet)
    	{
    		// Locks are taken as remoteSupporterSet then deliveryMap here and in
    		// deliverFromRemote, subscribeToRemote and unsubscribe. Keep that order to avoid
    		// deadlock.
    		remoteSupporterSet.add(rmsSupporter);
    		
    		// designate a delivery partition
        	createDeliveryPartition(rmsSupporter.getPartitionId());
    	}
    }
    
    /**
     * Publish a message to all local subscribers
     * @param msg
     */
    public void publish(Message msg)
    {
        Trace.trace(TRACE_MASKD, "--> publish (local; msgid="+msg.getMessageId().getId()+")");

        // local; not remote
        Set subscriberSet = getDeliverySet(msg, "local");
        // subscriberSet is null when nobody subscribed; deliverTo accepts that.
        deliverTo(msg, subscriberSet, LOCAL_SENDER);
        Trace.trace(TRACE_MASKD, "<-- publish");
    }

    /**
     *  Publishes to all remote targets; pass null targetSet to send to all accepting targets
     * @param msg
     * @param targetSet
     * @throws HException
     */
    public void publishToRemote(Message msg, Set/*<RemoteEntity>*/ targetSet, boolean concurrent, boolean localToo) 
    throws HException
    {
        Trace.trace(TRACE_MASKD, "--> publishToRemote (msgid="+msg.getMessageId().getId()+")");

        // check if looking to also publish locally
        if (localToo) publish(msg);
        
        // obtain set of all known targets that are reached for this message
        Set sendSet = targetSet;
        // Only null means all accepting targets. An empty set that is passed in sends nothing
        // remotely.
        if (sendSet == null) sendSet = getAllAcceptingTargets(msg.getMessageId());
        
        if (sendSet.isEmpty())
        {
            Trace.trace(TRACE_MASKD, "No known remote targets");
        }
        else
        {
            // send via each RemoteEntity
            Iterator sendIter = sendSet.iterator();
            RemoteEntity re = null;
            while (sendIter.hasNext())
            {
                re = (RemoteEntity)sendIter.next();
                
                // publish to RemoteEntities concurrently (separate Threads) if requested
                if (concurrent)
                {
                    // An HException from a full queue, or from re.publish, leaves this loop, so
                    // targets not yet reached get nothing. Any local delivery has already
                    // happened.
                    RemoteEntityThread.getRemoteEntityThread(re).queuePublication(msg);
                }
                else re.publish(msg);
            }
        }
        Trace.trace(TRACE_MASKD, "<-- publishToRemote");
    }

    /**
     *  Publishes concurrently to all remote targets; pass null targetSet to send to all accepting targets
     * @param msg
     * @param targetSet
     * @throws HException
     */
    public void publishToRemote(Message msg, Set/*<RemoteEntity>*/ targetSet, boolean localToo) 
    throws HException
    {
        // Same as the four-argument form with concurrent set to true.
        publishToRemote(msg, targetSet, true, localToo);
    }
    
    /**
     * Obtains a set of all remote targets that receive a message with the provided MessageId
     * @param msgid
     * @return
     */
    public Set getAllAcceptingTargets(MessageId msgid)
    {
        // obtain set of all known targets that are reached for this message
        Set sendSet = new HashSet();
        synchronized (remoteSupporterSet)
        {
	        Iterator suppIter = remoteSupporterSet.iterator();
	        Set newSet = null;
	        while (suppIter.hasNext())
	        {
	            newSet = ((RemoteMsgSvcSupporter)suppIter.next()).getAcceptingTargets(msgid);
	            // Targets are merged into a HashSet, so an entity returned by several supporters
	            // is sent to once, as far as its equals and hashCode allow.
	            if (newSet != null && !newSet.isEmpty()) sendSet.addAll(newSet);
	        }
        }
        return sendSet;
    }
    
    /**
     * Surveys the delivery partition and returns Set of subscribers for a message
     * @param msg
     * @return
     */
    private Set/*<MessageSubscriber>*/ getDeliverySet(Message msg, String partitionId)
    {
        Set deliverySet = null;
        synchronized (deliveryMap)
        {
            // The partition must exist. An unknown partitionId gives a null map and a
            // NullPointerException.
            Map id2subMap = (Map)deliveryMap.get(partitionId+DM_SUFFIX_ID2SUB);
			HashSet subSet = 
				(HashSet)id2subMap.get(msg.getMessageId());
            // Unsubscribe leaves empty subscriber sets behind, and these are treated the same as
            // no entry.
            if (subSet != null && !subSet.isEmpty())
            {
                // A copy is returned so delivery runs outside the lock. Subscribers changing
                // subscriptions during delivery cannot disturb the iteration. The result is null
                // when there are no subscribers.
                deliverySet = (Set/*<MessageSubscriber>*/)subSet.clone();
            }
        }
        return deliverySet;
    }

    /**
     * Agent function for publishing a message
     * @param msg
     * @param subscriberSet
     * @param sender
     */
    private void deliverTo(Message msg, Set/*<MessageSubscriber>*/ subscriberSet, Object sender)
    {
        // receiveMessage runs on the caller's thread with no lock held. A runtime exception from
        // one subscriber stops delivery to those not yet called.
        Trace.trace(TRACE_MASKD, "--> deliverTo (msgid="+msg.getMessageId().getId()+")");
        
        // make the calls
        if (subscriberSet != null && !subscriberSet.isEmpty())
        {
            Iterator subIter = subscriberSet.iterator();
            while (subIter.hasNext())
            {
                ((MessageSubscriber)subIter.next()).receiveMessage(msg, sender);
            }
        }
        Trace.trace(TRACE_MASKD, "<-- deliverTo");
    }
    
    /** Called by remote entities to deliver messages to the subscribers of all remote partitions */
    public void deliverFromRemote(Message msg, RemoteEntity sender)
    {
    	Trace.trace(TRACE_MASKD, "--> deliverFromRemote (sender="+sender+")");
    	
    	// assemble set of MessageSubscribers across all partitions
    	Set subscriberSet = new HashSet();
    	Set tempSet = null;
    	synchronized (remoteSupporterSet)
    	{
	        Iterator suppIter = remoteSupporterSet.iterator();
	        while (suppIter.hasNext())
	        {
	        	// The "local" partition is not included. The union means a subscriber present in
	        	// several remote partitions receives the message once.
	        	tempSet = getDeliverySet(msg, ((RemoteMsgSvcSupporter)suppIter.next()).getPartitionId());
	        	if (tempSet != null && !tempSet.isEmpty()) subscriberSet.addAll(tempSet);
	        }
    	}
    	
    	// make the call
    	deliverTo(msg, subscriberSet, sender);
    	
    	Trace.trace(TRACE_MASKD, "<-- deliverFromRemote");
    }
    
    /**
     * Subscribe to a single MessageId
     * @param msgid
     * @param subscriber
     */
    public void subscribe(MessageId msgid, MessageSubscriber subscriber)
    {
        Set msgidSet = new HashSet();
        msgidSet.add(msgid);
        subscribe(msgidSet, subscriber);
    }
    
    /**
     * Subscribe to a Set of MessageIds
     * @param msgidSet
     * @param subscriber
     */
    public void subscribe(Set msgidSet, MessageSubscriber subscriber)
    {
    	subscribe(msgidSet, subscriber, "local");
    }
    
    /** Subscribe to remote messages */
    public void subscribeToRemote(MessageId msgid, MessageSubscriber subscriber, boolean localToo)
    {
    	Set msgidSet = new HashSet();
    	msgidSet.add(msgid);
    	subscribeToRemote(msgidSet, subscriber, localToo);
    }
    
    /** Subscribes to remote messages */
    public void subscribeToRemote(Set msgidSet, MessageSubscriber subscriber, boolean localToo)
    {
    	Trace.trace(TRACE_MASKD, "--> subscribeToRemote");
    	
    	// localToo also adds the subscriber to the "local" partition, so it receives local publish
    	// calls.
    	if (localToo) subscribe(msgidSet, subscriber);

    	synchronized (remoteSupporterSet)
    	{
	    	// add to all remote supporters
	    	Iterator suppIter = remoteSupporterSet.iterator();
	    	RemoteMsgSvcSupporter rmss = null;
	    	while (suppIter.hasNext())
	    	{
	    		rmss = (RemoteMsgSvcSupporter)suppIter.next();
	    		// The subscriber is registered before beginAccepting. Holding remoteSupporterSet
	    		// means deliverFromRemote sees either all partitions updated or none.
	    		subscribe(msgidSet, subscriber, rmss.getPartitionId());
	    		rmss.beginAccepting(msgidSet);
	    	}
    	}
    	Trace.trace(TRACE_MASKD, "<-- subscribeToRemote");
    }
    
    /**
     * Agent function for subscribing
     * @param msgidSet
     * @param subscriber
     */
    public void subscribe(Set msgidSet, MessageSubscriber subscriber, String partitionId)
    {
        // A null or empty set does nothing here, whereas in unsubscribe it means all ids.
        if (msgidSet == null || msgidSet.isEmpty()) return;
        Trace.trace(TRACE_MASKD, "--> subscribe (partition="+partitionId+")");

        synchronized (deliveryMap)
        {
            // Both maps must exist for partitionId, or a NullPointerException follows.
            Map id2subMap = (Map)deliveryMap.get(partitionId+DM_SUFFIX_ID2SUB);
            Map sub2idMap = (Map)deliveryMap.get(partitionId+DM_SUFFIX_SUB2ID);
            
            // associate this MessageSubscriber with each of the MessageIds
            Iterator idIter = msgidSet.iterator();
            MessageId id = null;
            Set subscriberSet = null;
            while (idIter.hasNext())
            {
                id = (MessageId)idIter.next();
                subscriberSet = (Set) id2subMap.get(id);
                if (subscriberSet == null)
                {
                    subscriberSet = new HashSet();
                    id2subMap.put(id, subscriberSet);
                }
                // A HashSet, so repeated subscribes are idempotent and delivery happens once per
                // message.
                subscriberSet.add(subscriber);
            }
            
            // add the MessageIds to this MessageSubcriber's association
            Set subbedSet = (Set)sub2idMap.get(subscriber);
            if (subbedSet == null)
            {
                subbedSet = new HashSet();
                sub2idMap.put(subscriber, subbedSet);
            }
            // sub2id mirrors id2sub. unsubscribe finds ids only through this map.
            subbedSet.addAll(msgidSet);
        }
        Trace.trace(TRACE_MASKD, "<-- subscribe (partition="+partitionId+")");
        return;
    }

    
    /** Unsubscribes the subscriber from all messages, local and remote */    
    public void unsubscribe(MessageSubscriber subscriber)
    {
        // The cast selects the Set overload. A bare null would be ambiguous against
        // unsubscribe(MessageId, MessageSubscriber).
        unsubscribe((Set)null, subscriber);
    }
    
    /** Unsubscribes from a particular message, local and remote */
    public void unsubscribe(MessageId msgid, MessageSubscriber subscriber)
    {
        Set idSet = new HashSet();
        idSet.add(msgid);
        unsubscribe(idSet, subscriber);
    }

    /**
     * Unsubscribes from a Set of MessageIds
     * @param msgidSet
     * @param subscriber
     */
    public void unsubscribe(Set msgidSet, MessageSubscriber subscriber)
    {
        Trace.trace(TRACE_MASKD, "--> unsubscribe");
        
        // unsubscribe from locally published
    	unsubscribe(msgidSet, subscriber, "local");
    	
    	synchronized (remoteSupporterSet)
    	{
	    	// Unsubscribe from remote entities
	    	Iterator suppIter = remoteSupporterSet.iterator();
	    	RemoteMsgSvcSupporter rmss = null;
	    	while (suppIter.hasNext())
	    	{
	    		rmss = (RemoteMsgSvcSupporter)suppIter.next();
	    		unsubscribe(msgidSet, subscriber, rmss.getPartitionId());
	    		// msgidSet is passed as given, including null for unsubscribe-all.
	    		rmss.stopAccepting(msgidSet);
	    	}
    	}
        Trace.trace(TRACE_MASKD, "<-- unsubscribe");
    }

    /**
     * Agent function for unsubscribing
     * @param msgidSet
     * @param subscriber
     */
    public void unsubscribe(Set msgidSet, MessageSubscriber subscriber, String partitionId)
    {
        Trace.trace(TRACE_MASKD, "--> unsubscribe (partition="+partitionId+")");

        synchronized (deliveryMap)
        {
            Map sub2idMap = (Map)deliveryMap.get(partitionId+DM_SUFFIX_SUB2ID);
            Map id2subMap = (Map)deliveryMap.get(partitionId+DM_SUFFIX_ID2SUB);
            
            // check SUB2ID for a list of all previously subscribed
            Set subbedSet = (Set)sub2idMap.get(subscriber);
            // The subscriber has nothing in this partition, so there is nothing to remove.
            if (subbedSet == null || subbedSet.isEmpty())
            {
                Trace.trace(TRACE_MASKD, "<-- unsubscribe (partition="+partitionId+")");
                return;
            }
            
            // if the msgidSet was not provided, assume unsubscribe from all
            Set removeSet = msgidSet;
            if (removeSet == null || removeSet.isEmpty())
            {
                // A copy is needed because removeAll below empties subbedSet, and removeSet is
                // iterated afterwards to clean id2sub.
                removeSet = (Set)((HashSet)subbedSet).clone();
            }
            
            // remove these unsubscribes from the SUB2ID
            subbedSet.removeAll(removeSet);
            if (subbedSet.isEmpty()) sub2idMap.remove(subscriber);
            
            // remove this MessageSubscriber from ID2SUB for each of these
            Iterator idIter = removeSet.iterator();
            MessageId msgid = null;
            while (idIter.hasNext())
            {
                msgid = (MessageId) idIter.next();
                Set idSubscribers = (Set)id2subMap.get(msgid);
                // the id may never have been subscribed in this partition
                if (idSubscribers != null) idSubscribers.remove(subscriber);
            }
        }
        Trace.trace(TRACE_MASKD, "<-- unsubscribe (partition="+partitionId+")");
    }

	protected void remoteEntityStateChanged(RemoteEntityStateEvent reStateEvent) {
		
		fireRemoteEntityStateChanged( reStateEvent );
		
	}

    /**
     * Adds an implementation for RemoteEntityStateListener
     * @param reStateListener
     */
    public void addREStateListener(RemoteEntityStateListener reStateListener)
    {
    	synchronized (reStateListenerSet)
        {
        	reStateListenerSet.add(reStateListener);
        }
    }
    
    /**
     * Removes the implementation for RemoteEntityStateListener
     * @param reStateListener
     */
    public void removeREStateListener(RemoteEntityStateListener reStateListener)
    {
    	synchronized (reStateListenerSet)
        {
        	reStateListenerSet.remove(reStateListener);
        }
    }
    
    /**
     * Fire the event out to the listeners
     * @param reStateEvent
     */
    private void fireRemoteEntityStateChanged(RemoteEntityStateEvent reStateEvent)
    {
    	Trace.trace(TRACE_MASKD, "--> fireRemoteEntityStateChanged");
    	Trace.trace(TRACE_MASKD, "firing: "+reStateEvent);
        // Listeners run while the set lock is held. A listener adding or removing listeners from
        // inside the callback would cause ConcurrentModificationException, and other threads
        // calling add/remove wait until firing ends.
        synchronized (reStateListenerSet)
        {
	        Iterator listenerIter = reStateListenerSet.iterator();
	        while (listenerIter.hasNext())
	        {
	        	((RemoteEntityStateListener)listenerIter.next()).remoteEntityStateChanged(reStateEvent);    	
	        }
        }
        Trace.trace(TRACE_MASKD, "<-- fireRemoteEntityStateChanged");
    }

}
