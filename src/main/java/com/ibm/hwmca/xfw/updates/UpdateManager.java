package com.ibm.hwmca.xfw.updates;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.updates.AbstractUpdateableComponent;
import com.ibm.hwmca.fw.updates.AbstractUpdatesOwner;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides access to the Update manager(s) that control the HWMCA-managed
 * Towers.
 */
public class UpdateManager {

   /**
    * The single instance is created when the class loads.
    */
   private static UpdateManager updateManager = new UpdateManager();

   /* *******************************************************************
    * Get Update Manager
    ******************************************************************* */
   /** Returns the single UpdateManager instance **/
   public static UpdateManager getUpdateManager() {
      return updateManager;
   }

   /** Private constructor **/
   private UpdateManager() {
      // The constructor is private, so getUpdateManager is the only way to get an instance.
      super();
   }

   /** *******************************************************************
    * Is updating fully enabled
    *
    * @return boolean   True if all updateable components are enabled for
    *                   updating, indicating that the Tower is "fully enabled"
    *                   for updating.
    ******************************************************************* */
   public boolean isUpdatingFullyEnabled() {
      // Get all updateable components
      List components = this.getTowerUpdateableComponents();

      // Go through all components and see if any of them are not enabled
      // for updating.
      Iterator iterator = components.iterator();
      // With no components, the loop never runs and the result is true.
      while (iterator.hasNext()) {
         UpdateableComponent component = (UpdateableComponent)iterator.next();
         if (component.isUpdatingEnabled() == false) {
            return false;
         }
      }

      // If we get here, everything is enabled for updating.  That means
      // the Tower is fully enabled for updating.
      return true;
   }


   /** *******************************************************************
    * Are all remote support systems available
    *
    * @return boolean   True if all remote support systems for all updateable
    *                   components are available for broker transactions.
    ******************************************************************* */
   public boolean areAllRemoteSupportSystemsAvailable() {
      // Get all updateable components
      List components = this.getTowerUpdateableComponents();

      // Go through all components and see if any of them has no
      // remote support system available.
      Iterator iterator = components.iterator();
      // With no components, the result is true.
      while (iterator.hasNext()) {
         UpdateableComponent component = (UpdateableComponent)iterator.next();
         if (component.isRemoteSupportSystemAvailable() == false) {
            return false;
         }
      }

      // If we get here, every remote support system is available.
      return true;
   }

   /** *******************************************************************
    * Convenience method to return only UpdatesOwners implementing the
    * "updates" framework.
    *
    * @return List Containing an XFramework-specific UpdatesOwner for
    *              each Tower, if the AbstractUpdatesOwner in the Tower
    *              implements the XFramework-specific UpdatesOwner.
    *
    * @see UpdateManager#getAllTowerUpdatesOwners
    ******************************************************************* */
   public List getTowerUpdatesOwners() {
      List allOwners = this.getAllTowerUpdatesOwners();

      // Remove all non-XFramework updates owners
      List xframeworkOwners = new ArrayList();
      Iterator iterator = allOwners.iterator();
      while (iterator.hasNext()) {
         Object owner = iterator.next();
         // Owners are kept in inventory order. Towers whose owner is not the XFramework type are
         // left out.
         if (owner instanceof UpdatesOwner) {
            xframeworkOwners.add(owner);
         }
      }

      return xframeworkOwners;
   }


   /** *******************************************************************
    * Returns a list containing an AbstractUpdatesOwner for each Tower.
    *
    * @return List List of AbstractUpdatesOwner for each Tower
    ******************************************************************* */
   public List getAllTowerUpdatesOwners() {
      Trace.trace(TRACE_MASKT, "-> getAllTowerUpdatesOwners()");

      // Build a list of all updates owners
      // First, get all Tower-type ManagedObjects (ie Towers)
      List abstractUpdateableComponents = new ArrayList(5);
      ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
      ClassId towerClass = new ClassId("com.ibm.hwmca.fw.managed.Tower");
      // The inventory is read fresh on every call, and nothing is cached between calls.
      Iterator iterator = mom.getInventory(towerClass).iterator();
      while (iterator.hasNext()) {
         // Get the updates owner of this Tower
         Tower tower = (Tower)iterator.next();
         // The Class is looked up on first use and kept in a static field. Two threads racing here
         // would both store the result of the same lookup.
         AbstractUpdatesOwner updatesOwner = (AbstractUpdatesOwner)
            tower.getInterfaceImpl(abstractUpdatesOwnerClass == null ? (abstractUpdatesOwnerClass = classForName("com.ibm.hwmca.fw.updates.AbstractUpdatesOwner")) : abstractUpdatesOwnerClass);


         // If we got a valid one back, add it to the list we're building.
         if (updatesOwner != null) {
            abstractUpdateableComponents.add(updatesOwner);
         }
      }

      Trace.trace(TRACE_MASKT, "<- getAllTowerUpdatesOwners() returning " +
         abstractUpdateableComponents.size() + " components.");
      return abstractUpdateableComponents;
   }


   /** *******************************************************************
    * Convenience method to return a list of UpdateableComponents
    * implementing the "updates" framework.
    *
    * @return List Containing an XFramework-specific UpdateableComponent
    *              that is a component of a Tower, or in any Tower's
    *              Updates Owner implementation.
    *
    * @see UpdateManager#getAllTowerUpdateableComponents
    ******************************************************************* */
   public List getTowerUpdateableComponents() {
      List allComponents = this.getAllTowerUpdateableComponents();

      // Remove all non-XFramework updateable components
      List xframeworkComponents = new ArrayList();
      Iterator iterator = allComponents.iterator();
      while (iterator.hasNext()) {
         Object component = iterator.next();
         if (component instanceof UpdateableComponent) {
            xframeworkComponents.add(component);
         }
      }

      return xframeworkComponents;
   }


   /** *******************************************************************
    * Returns a list containing almost all Updateable components in all
    * Towers currently managed by HWMCA.
    *
    * @return List List of Updateable components for any Tower
    *
    * @see UpdateManager#getTowerUpdateableComponents
    ******************************************************************* */
   public List getAllTowerUpdateableComponents() {
      Trace.trace(TRACE_MASKT, "-> getAllTowerUpdateableComponents()");

      // Build a list of all updateable components
      // First, get all Tower-type ManagedObjects (ie Towers)
      List abstractUpdateableComponents = new ArrayList();
      ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
      ClassId towerClass = new ClassId("com.ibm.hwmca.fw.managed.Tower");
      Iterator iterator = mom.getInventory(towerClass).iterator();
      while (iterator.hasNext()) {
         // Get the list of UpdateableComponents in this Tower
         Tower tower = (Tower)iterator.next();
         AbstractUpdatesOwner updatesOwner = (AbstractUpdatesOwner)
            tower.getInterfaceImpl(abstractUpdatesOwnerClass == null ? (abstractUpdatesOwnerClass = classForName("com.ibm.hwmca.fw.updates.AbstractUpdatesOwner")) : abstractUpdatesOwnerClass);

         // If we got a valid one back, add its components to the list
         // of all components for the UpdateManager.
         if (updatesOwner != null) {
            // An owner that fails is logged and skipped, and the components of the other towers
            // are still returned. The list may therefore be partial.
            try {
               abstractUpdateableComponents.addAll(updatesOwner.getUpdateableComponents());
            } catch (HException e) {
               Trace.trace(TRACE_MASKF, "Exception asking AbstractUpdatesOwner of tower " +
                  tower.getName() + " for its updateable components.  Skipping it.");
               Trace.trace(TRACE_MASKF, e);
            }
         }
      }

      Trace.trace(TRACE_MASKT, "<- getAllTowerUpdateableComponents() returning " +
         abstractUpdateableComponents.size() + " components.");
      return abstractUpdateableComponents;
   }


   /** *******************************************************************
    * Returns a list containing the updateable components that the
    * specified updates owner has, or an empty list if the updates owner
    * has no updateable components.
    *
    * @param updatesOwner AbstractUpdatesOwner for which to find the
    *                components.
    *
    * @return List List of UpdateableComponent or an empty list if the
    *              specified updates owner has no updateable components.
    *
    * @see UpdateManager#getComponentsByTower
    * @see UpdateManager#getComponentsByManagedObject
    ******************************************************************* */
   public List getComponentsByOwner(AbstractUpdatesOwner updatesOwner) {
      List updateableComponents = null;

      // If the owner is null, then there are no components.
      if (updatesOwner == null) {
         // This shared immutable list is returned with no owner. Callers must not add to or remove
         // from the result.
         return Collections.EMPTY_LIST;
      }

      // Get the list from the updates owner
      try {
         updateableComponents = updatesOwner.getUpdateableComponents();
      } catch (HException e) {
         Trace.trace(TRACE_MASKF, "Exception asking AbstractUpdatesOwner \"" +
            updatesOwner + "\" for its updateable components.");
         Trace.trace(TRACE_MASKF, e);
         return Collections.EMPTY_LIST;
      }

      // Filter out any non-XFramework UpdateableComponent implemenations
      Iterator iterator = updateableComponents.iterator();
      while (iterator.hasNext()) {
         Object component = iterator.next();
         if (component instanceof UpdateableComponent == false) {
            // This removes entries from the list the owner returned, through its iterator, so that
            // list must support Iterator.remove.
            iterator.remove();
         }
      }

      // Return it
      return updateableComponents;
   }


   /** *******************************************************************
    * Returns a list containing the Updateable components for the
    * specified Tower, or an empty list if the specified Tower has no
    * updateable components.
    *
    * @param tower  Tower object for which to find the updateable
    *               components.
    *
    * @return List  List of UpdateableComponent or an empty list if the
    *               Tower has no updateable components.
    *
    * @see UpdateManager#getComponentsByOwner
    * @see UpdateManager#getComponentsByManagedObject
    ******************************************************************* */
   public List getComponentsByTower(Tower tower) {
      // Look up the abstract updates owner inside the Tower and then
      // list its components
      AbstractUpdatesOwner updatesOwner = (AbstractUpdatesOwner)
         tower.getInterfaceImpl(abstractUpdatesOwnerClass == null ? (abstractUpdatesOwnerClass = classForName("com.ibm.hwmca.fw.updates.AbstractUpdatesOwner")) : abstractUpdatesOwnerClass);
      return this.getComponentsByOwner(updatesOwner);
   }


   /** *******************************************************************
    * Returns a list containing the Updateable components for the
    * specified ManagedObject, or an empty list if the specified
    * ManagedObject has no updateable components.
    *
    * @param managedObject  ManagedObject for which to find the updateable
    *                       components.
    *
    * @return List  List of UpdateableComponent or an empty list if the
    *               managedObject has no updateable components.
    *
    * @see UpdateManager#getComponentsByOwner
    * @see UpdateManager#getComponentsByTower
    ******************************************************************* */
   public List getComponentsByManagedObject(ManagedObject managedObject) {
      // Find in the ManagedObject an AbstractUpdatesOwner object.  Then
      // list its components.
      AbstractUpdatesOwner updatesOwner = (AbstractUpdatesOwner)
         managedObject.getInterfaceImpl(abstractUpdatesOwnerClass == null ? (abstractUpdatesOwnerClass = classForName("com.ibm.hwmca.fw.updates.AbstractUpdatesOwner")) : abstractUpdatesOwnerClass);
      return this.getComponentsByOwner(updatesOwner);
   }


   /** *******************************************************************
    * Returns the UpdatesOwner (not AbstractUpdatesOwner - this method
    * finds only those updates owners that implement the XFramework
    * UpdatesOwner interface) for the specified managedObject, or null if
    * there is none.
    *
    * @param managedObject The managed object for which to find its
    *                      XFramework updates owner.
    ******************************************************************* */
   public UpdatesOwner getOwnerForManagedObject(ManagedObject managedObject) {
      // Look in the specified managed object for an abstract updates
      // owner, and if one is found, return it.  Otherwise return null.
      Object owner = managedObject.getInterfaceImpl(abstractUpdatesOwnerClass == null ? (abstractUpdatesOwnerClass = classForName("com.ibm.hwmca.fw.updates.AbstractUpdatesOwner")) : abstractUpdatesOwnerClass);
      if (owner instanceof UpdatesOwner) {
         return (UpdatesOwner)owner;
      }
      return null;
   }


   /** *******************************************************************
    * Get the updates for the Tower from all UpdateCollections
    *
    * @return List Collection of Update
    ******************************************************************* */
   public List getTowerUpdates() {
      List updates = new ArrayList();

      // Get the UpdateableComponents for the Tower
      Iterator iterator = this.getTowerUpdateableComponents().iterator();
      while (iterator.hasNext()) {
         // Get the updates from this component's update collections
         UpdateableComponent component = (UpdateableComponent)iterator.next();
         Iterator jiterator = component.getUpdateCollections().iterator();
         while (jiterator.hasNext()) {
            UpdateCollection collection = (UpdateCollection)jiterator.next();
            updates.addAll(collection.getUpdates());
         }

         // Get the uncollected updates from this component
         updates.addAll(component.getUncollectedUpdates());
      }

      return updates;
   }


   /** *******************************************************************
    * Get the UpdateableComponent object for the specified name
    *
    * @param   name
    *
    * @return  UpdateableComponent
    ******************************************************************* */
   public UpdateableComponent getComponentByName(String name) {
      // Get the UpdateableComponents for the Tower
      List components = this.getTowerUpdateableComponents();

      // Return the component that matches
      Iterator iterator = components.iterator();
      while (iterator.hasNext()) {
         UpdateableComponent component = (UpdateableComponent)iterator.next();
         // The first match in tower inventory order wins. A later component with the same name is
         // never returned.
         if (component.getName().equals(name)) {
            return component;
         }
      }

      return null;
   }


   /** *******************************************************************
    * Get the UpdateableComponent object for the specified ECNumber
    *
    * @param   ecNumber
    *
    * @return  UpdateableComponent
    ******************************************************************* */
   public UpdateableComponent getComponentByECNumber(String ecNumber) {
      // Get the UpdateableComponents for the Tower
      List components = this.getTowerUpdateableComponents();

      // Return the component that matches
      Iterator iterator = components.iterator();
      while (iterator.hasNext()) {
         UpdateableComponent component = (UpdateableComponent)iterator.next();
         // The first match in tower inventory order wins, and null means no component has this EC
         // number.
         if (component.getECNumber().equals(ecNumber)) {
            return component;
         }
      }

      return null;
   }


   /** *******************************************************************
    * Get the UpdateableComponent object for the specified ECNumber
    * and AbstractUpdatesOwner.
    *
    * @param   ecNumber
    * @param   updatesOwner
    *
    * @return  UpdateableComponent
    ******************************************************************* */
   public UpdateableComponent getComponentByECNumber(String    ecNumber,
                                                     UpdatesOwner  updatesOwner) {
      // Get the UpdateableComponent objects for the owner
      List components = null;
      try {
         components = updatesOwner.getUpdateableComponents();
      } catch (HException e) {
         // A failure from the owner returns null, which looks the same as no matching component.
         return null;
      }

      // Return the component that matches
      Iterator iterator = components.iterator();
      while (iterator.hasNext()) {
         // Every element must be an AbstractUpdateableComponent, or the cast fails. Non-XFramework
         // ones are then skipped.
         AbstractUpdateableComponent acomponent =
            (AbstractUpdateableComponent)iterator.next();
         if (!(acomponent instanceof UpdateableComponent)) {
           continue;
         }
         UpdateableComponent component = (UpdateableComponent)acomponent;
         if (component.getECNumber().equals(ecNumber)) {
            return component;
         }
      }

      return null;
   }


   /** *******************************************************************
    * Get the UpdateStyles being used for the specified UpdateableComponents
    *
    * @param   components
    *
    * @return  List Collection of UpdateStyles being used.
    ******************************************************************* */
   public List getUpdateStylesUsed(List components) {
      List uniqueStyles = new ArrayList();

      // Loop through the components and extract the UpdateStyles being used
      Iterator iterator = components.iterator();
      while (iterator.hasNext()) {
         UpdateableComponent component = (UpdateableComponent)iterator.next();
         UpdateStyle style = component.getOwner().getUpdateStyle();

         // Add it to the list if it's not already there
         if (!uniqueStyles.contains(style)) {
            uniqueStyles.add(style);
         }
      }

      return uniqueStyles;
   }

   /** *******************************************************************
    * Get the UpdateStyles being used by the specified Updates
    *
    * @param   updates
    *
    * @return  List  Collection of UpdateStyles being used.
    ******************************************************************* */
   public List getUpdateStylesUsedByUpdate(List updates) {
      List uniqueStyles = new ArrayList();

      // Loop through the updates and extract the UpdateStyles being used
      Iterator iterator = updates.iterator();
      while (iterator.hasNext()) {
         Update update = (Update)iterator.next();
         UpdateStyle style =
            update.getUpdateableComponent().getOwner().getUpdateStyle();

         // Add it to the list if it's not already there
         if (!uniqueStyles.contains(style)) {
            uniqueStyles.add(style);
         }
      }

      return uniqueStyles;
   }

   /** *******************************************************************
    * Filter the incoming list of UpdateableComponents with
    * the specified UpdateStyle.
    *
    * @param   components   List of UpdateableComponents
    * @param   style        UpdateStyles that will be returned
    *
    * @return  List         Containing the UpdateableComponents for the
    *                       specified Tower that have the specified
    *                       UpdateStyle.
    ******************************************************************* */
   public List filterByUpdateStyle(List components, UpdateStyle style) {
      // Create a list to hold the matching components
      List filteredComponents = new ArrayList(components.size());

      // Go through the component collection looking for matches
      Iterator iterator = components.iterator();
      while (iterator.hasNext()) {
         // Get the component
         UpdateableComponent component = (UpdateableComponent)iterator.next();

         // Add it if it's of the specified UpdateStyle
         if (component.getOwner().getUpdateStyle().equals(style)) {
            filteredComponents.add(component);
         }
      }

      return filteredComponents;
   }

   /** *******************************************************************
    * Resolve dependencies for apply.  Given a list of update collections
    * (UpdateLevel - which fully identifies the component and level to update),
    * this function sorts and schedules the collections such that
    * prerequisites and corequisites are satisfied.
    *
    * @return       List
    ******************************************************************* */
   public List arrangeDependenciesForApply(Collection updateCollections)
   throws MissingDependencyException, DependencyException {
      // States acceptable for the collections themselves and for
      // their dependencies.
      int[] legalStates = new int[] {
         1, 3
      };
      // Collections in state 1 or 3 are the ones apply may pick up as implied. Dependencies in
      // state 5 or 6 count as already satisfied.
      int[] legalDependencyStates = new int[] {
         5, 6
      };

      // The forward walk adds lower ids as implied nodes, and each level is applied after the ones
      // below it.
      return arrangeDependencies(updateCollections, legalStates,
         legalDependencyStates, false);
   }


   /** *******************************************************************
    * Resolve dependencies.  Perform the core dependency algorithm on a
    * specified set of update collections to resolve dependencies.
    *
    * @param updateCollections  Set of UpdateLevel Objects
    *
    * @return List Collection of Collection of UpdateCollection.  The outer
    *              Collection has one Collection per level of dependencies,
    *              each of which has one or more UpdateCollection Objects.
    *
    * @throws MissingDependencyException
    *
    * @throws DependencyException
    ******************************************************************* */
   private List arrangeDependencies(Collection updateCollections,
                                    int[] legalStates,
                                    int[] legalDependencyStates,
                                    final boolean backwards)
   throws MissingDependencyException, DependencyException {
      // To resolve the dependencies, we will use a graph-structure where
      // each UpdateCollection within the UpdateSet is a node, and a
      // dependency on another UpdateCollection within the set is an arc
      // on the graph between 2 nodes.
      //
      // An arc indicates that a referenced UpdateCollection X must have
      // updates applied completely before any updates in the arc's "source"
      // collection are applied.  That is, if A has a dependency on B,
      // then B must be applied before any updates in collection A commence.
      //
      // As well, corequisites are implemented in the graph as special
      // arcs (i.e., A has a coreq on B means that B and A must occur together).
      //
      List workingDependencies = new ArrayList(updateCollections.size());
      // Requested nodes start keyed only by UpdateLevel. Their collection is set once the matching
      // id is found below.
      Iterator iterator = updateCollections.iterator();
      while (iterator.hasNext()) {
         UpdateLevel collection = (UpdateLevel)iterator.next();

         workingDependencies.add(new Dependency(collection));
      }

      // Now that we've built our graph, we now need to apply arcs to
      // the graph to signal a UpdateCollection that depends on another
      // dependencies.  To do that, we do the following:
      // 1.  For each node (collection) in the graph, look at all
      //     collections of the same component that are in a legal state.
      // 2.  For each of those collections, add them to the graph as nodes.
      // 3.  Add arcs between the nodes as necessary to denote a relationship
      //     between the lesser collections.
      // 4.  Connect the 2 groups with an arc, which signals to the code
      //     that the source collection cannot apply until the lesser ones
      //     do.
      //
      ArrayList resolvedDependencies = new ArrayList(workingDependencies.size());
      iterator = workingDependencies.iterator();
      while (iterator.hasNext()) {
         Dependency dependency = (Dependency)iterator.next();
         Trace.trace(TRACE_MASKF, "Examining implications of update level " +
            dependency);

         // Find the UpdateableComponent for the component in the
         // UpdateLevel
         UpdateableComponent component = this.getComponentByECNumber(
            dependency.updateLevel.getUpdateableComponentECNumber());
         // An unknown EC number in the request aborts the whole arrangement before any links are
         // added.
         if (component == null) {
            // Invalid level specified
            throw new DependencyException("Unknown EC Number \"" +
               dependency.updateLevel.getUpdateableComponentECNumber() +
               "\" specified.");
         }

         // Walk through this component's collections, in id-order.
         // Every collection in a legal state found is added to our
         // resolved graph.
         int dependencyLevel = dependency.updateLevel.getLevel();
         // Get the list of collections for this component
         List collections = component.getUpdateCollections();

         // Sort the list in ascending order (descending if 'backwards')
         Collections.sort(collections, new Comparator() {
            public int compare(Object o1, Object o2) {
               UpdateCollection c1 = (UpdateCollection)o1;
               UpdateCollection c2 = (UpdateCollection)o2;
               int result = c1.getId() - c2.getId();
               // With the sort done, each collection kept below is chained to the previous kept
               // one. In apply order a higher id depends on the one below it. In reverse order a
               // lower id depends on the one above it, so higher ids are rejected first.
               return backwards ? -result : result;
            }
         });

         // Search through them for the ones we need.
         Iterator collIterator = collections.iterator();
         // This holds the last legal-state collection seen for this component. Collections in
         // other states are skipped and do not break the chain.
         Dependency previousDependency = null;
         while (collIterator.hasNext()) {
            UpdateCollection collection = (UpdateCollection)collIterator.next();
            int collectionLevel = collection.getId();

            boolean addImplied = false;
            // If they specified ALL levels, then we go all the way up to them.
            if (dependencyLevel == -1) {
               // A level of -1 takes every legal-state collection of the component. No collection
               // has id -1, so the requested node itself never gets a collection and is never
               // added to resolvedDependencies.
               addImplied = true;
            } else
            // If this is lower than their level, then add it if
            // the state is right.
            if (collectionLevel < dependencyLevel) {
               // Going backwards, the walk is descending, so reaching an id below the requested
               // level means everything still to come is lower. Those collections are not part of
               // a reject.
               if (!backwards) {
                  addImplied = true;
               } else {
                  // If we're doing a removal, stop when we reach the
                  // collections below the requested level.
                  break;
               }
            } else if (collectionLevel == dependencyLevel) {
               // This is the requested collection itself.  Record it and
               // chain it after the implied ones seen so far.
               dependency.collection = collection;
               // The requested collection may already be present as an implied node from another
               // request. In that case the existing node is kept and this one is not chained
               // again.
               if (!resolvedDependencies.contains(dependency)) {
                  // It's not already here, so add it to the list and make
                  // sure it's chained correctly.
                  resolvedDependencies.add(dependency);
                  if (previousDependency != null) {
                     dependency.dependsOn(previousDependency);
                  }
               }
            } else {
               // It's higher than the requested level.
               if (!backwards) {
                  // If we're applying and get to a collection that's
                  // above the level requested, then we're done adding
                  // implied collections for our search.
                  break;
               } else {
                  // If we're rejecting, the higher ones go as well.
                  addImplied = true;
               }
            }

            // Only collections whose state is in legalStates become implied nodes. The requested
            // collection itself is added whatever its state.
            if (addImplied && isLegalState(collection.getState(), legalStates)) {
               // Add the collection to our dependency list, if it's
               // not already there - and then make sure it, plus all
               // below it, are correctly dependent on each other.
               Dependency impliedDependency = new Dependency(collection);
               // This reuses the node already in the list, so links from several requests build up
               // on one node per collection.
               int knownIndex = resolvedDependencies.indexOf(impliedDependency);
               if (knownIndex == -1) {
                  Trace.trace(TRACE_MASKF, "Adding implied collection " +
                     impliedDependency);
                  resolvedDependencies.add(impliedDependency);
               } else {
                  impliedDependency = (Dependency)resolvedDependencies.get(
                     knownIndex);
                  Trace.trace(TRACE_MASKF, "Referencing implied collection " +
                     impliedDependency);
               }

               if (previousDependency != null) {
                  impliedDependency.dependsOn(previousDependency);
               }

               previousDependency = impliedDependency;
            }
         }
      }

      // Now, we'll go through our dependency graph and look for
      // explicit dependencies (prerequisites, hard prerequisites and
      // corequisites) of each collection.  Dependencies that are already
      // in an acceptable state are satisfied; the others must be
      // specified or implied by this operation.
      List missingDependencies = null;
      String missingDepExceptionMsg = null;

      // For backwards operations, cache the "reverse" prerequisites and
      // hard prerequisites, i.e. which collections depend on each level.
      Map reversePrerequisites = null;
      Map reverseHardPrerequisites = null;
      // For reject, the prerequisite relation is inverted. A level being rejected must wait for
      // the collections that name it as a prerequisite. The map is built from every tower
      // component, not only the requested ones.
      if (backwards) {
         reversePrerequisites = new HashMap();
         reverseHardPrerequisites = new HashMap();

         iterator = this.getTowerUpdateableComponents().iterator();
         while (iterator.hasNext()) {
            UpdateableComponent component = (UpdateableComponent)iterator.next();
            Iterator collIterator = component.getUpdateCollections().iterator();
            while (collIterator.hasNext()) {
               UpdateCollection collection = (UpdateCollection)collIterator.next();
               // Walk through dependencies on prerequisites
               Iterator reqIterator = collection.getPrerequisites().iterator();
               while (reqIterator.hasNext()) {
                  Object dependency = reqIterator.next();

                  // dependency is being dependent-on by collection.
                  // Add collection to the list of collections that
                  // are dependent on dependency.
                  Set dependents = (Set)reversePrerequisites.get(dependency);
                  if (dependents == null) {
                     dependents = new HashSet();
                     // The keys are the prerequisite objects exactly as the collection returns
                     // them. Lookups below use the node's UpdateLevel, so the keys must compare
                     // equal to an UpdateLevel.
                     reversePrerequisites.put(dependency, dependents);
                  }

                  // dependency is depended-on by collection
                  dependents.add(new UpdateLevel(
                     collection.getUpdateableComponent().getECNumber(),
                     collection.getId()));
               }
               reqIterator = collection.getHardPrerequisites().iterator();
               while (reqIterator.hasNext()) {
                  Object dependency = reqIterator.next();

                  Set dependents = (Set)reverseHardPrerequisites.get(dependency);
                  if (dependents == null) {
                     dependents = new HashSet();
                     reverseHardPrerequisites.put(dependency, dependents);
                  }

                  dependents.add(new UpdateLevel(
                     collection.getUpdateableComponent().getECNumber(),
                     collection.getId()));
               }
            }
         }
      }

      iterator = resolvedDependencies.iterator();
      while (iterator.hasNext()) {
         Dependency dependency = (Dependency)iterator.next();

         Trace.trace(TRACE_MASKF, "Examining explicit dependencies of " +
            dependency);

         // Walk through prerequisites, then hard prerequisites, then
         // corequisites.
         for (int reqType = 0; reqType <= 2; reqType++) {
            Set requisites = null;

            switch (reqType) {
               case 0: // Normal prerequisites
                  if (backwards) {
                     // Fetch the collections that are dependent on this one
                     requisites = (Set)reversePrerequisites.get(
                        dependency.getUpdateLevel());
                     if (requisites == null) {
                        requisites = Collections.EMPTY_SET;
                     }
                  } else {
                     requisites = dependency.collection.getPrerequisites();
                  }
                  break;
               case 1: // Hard prerequisites
                  if (backwards) {
                     // Fetch the collections that are dependent on this one
                     requisites = (Set)reverseHardPrerequisites.get(
                        dependency.getUpdateLevel());
                     if (requisites == null) {
                        requisites = Collections.EMPTY_SET;
                     }
                  } else {
                     requisites = dependency.collection.getHardPrerequisites();
                  }
                  break;
               case 2: // Corequisites
                  // Corecs aren't impacted by forwards/backwards polarity.
                  requisites = dependency.collection.getCorequisites();
                  break;
            }

            // When state 6 is a legal dependency state, levels that are
            // already committed satisfy a dependency.
            boolean committedIsLegal = isLegalState(6,
               legalDependencyStates);

            Iterator reqIterator = requisites.iterator();
            while (reqIterator.hasNext()) {
               UpdateLevel updateLevel = (UpdateLevel)reqIterator.next();

               Trace.trace(TRACE_MASKF, "Considering its " +
                  (reqType == 0 ? "prereq" : (reqType == 1 ? "hard prereq" : "coreq")) +
                  " dependency on " + updateLevel);

               // Get the possible dependent collection
               UpdateCollection collection;
               try {
                  // For non-coreqs, see if the level is already committed.
                  // If so, then it has no bearing on what's changing.
                  if (reqType != 2 && committedIsLegal) {
                     UpdateableComponent component = this.getComponentByECNumber(
                        updateLevel.getUpdateableComponentECNumber());
                     if (component == null) {
                        throw new DependencyException("Unrecognized EC " +
                           "Number \"" +
                           updateLevel.getUpdateableComponentECNumber() +
                           "\"" + " specified as dependency.");
                     }

                     if (component.getCommittedLevel() >=
                           updateLevel.getLevel()) {
                        // Already committed.  We're OK with it.
                        Trace.trace(TRACE_MASKF, "Level is already committed");
                        continue;
                     }
                  }

                  // An unknown EC number or level makes this throw. The catch records it and moves
                  // on, so that every missing dependency is collected in one pass.
                  collection = this.getUpdateCollectionFromLevel(updateLevel);
               } catch (DependencyException e) {
                  // Non-existent dependent collection.  Just flag an
                  // error for later and continue, so we can compute the
                  // whole list of missing dependencies in one pass.
                  if (missingDepExceptionMsg == null) {
                     // Only the first message is kept, and the list is created together with it.
                     // Later misses are only added to the list.
                     missingDepExceptionMsg = e.getMessage();
                     missingDependencies = new ArrayList();
                  }

                  // Add it to the list we will eventually return
                  missingDependencies.add(updateLevel);
                  Trace.trace(TRACE_MASKF, "A dependency of EC " +
                     dependency.toString() + " is missing.  Msg is: " +
                     e.getMessage());
                  continue;
               }

               // For non-coreqs, see if the dependency is already in a
               // successful state, and if so, that's OK.
               if (reqType != 2 && isLegalState(collection.getState(),
                                                legalDependencyStates)) {
                  Trace.trace(TRACE_MASKF, "Dependency is satisfied because it's already in an acceptable state");
               } else {
                  // Not in an acceptable state - see if we could apply it
                  // because it's also in the table of things being applied.
                  Dependency lookupDependency = new Dependency(collection);
                  int locatedDependencyIndex = resolvedDependencies.indexOf(
                     lookupDependency);
                  // This is reported as missing, not in a wrong state. The missing list gets the
                  // target's level, which is built and cached on the lookup node.
                  if (locatedDependencyIndex == -1) {
                     // Not there - we cannot depend on the collection,
                     // since it isn't there (so can't apply), and isn't in a
                     // legal state
                     String newMissingMsg = "EC " + dependency.toString() +
                        " depends on EC " + lookupDependency.toString() +
                        ", but that EC was not specified or implied.";

                     if (missingDepExceptionMsg == null) {
                        missingDepExceptionMsg = newMissingMsg;
                        missingDependencies = new ArrayList();
                     }

                     // Add it to the list we will eventually return
                     missingDependencies.add(lookupDependency.getUpdateLevel());
                     Trace.trace(TRACE_MASKF, "Dependency is in wrong state.  Msg is: " + newMissingMsg);
                  } else {
                     // The dependency is specified for this operation, its
                     // location will determine the order of the collections
                     // we're doing.
                     Trace.trace(TRACE_MASKF, "Dependency is satisfied because it's specified (or implied) by this operation");

                     // Mark the implied dependency, so the later ones get
                     // delayed.
                     Dependency locatedDependency = (Dependency)resolvedDependencies.get(
                        locatedDependencyIndex);
                     // The link points at the node already in the list, not at the lookup copy.
                     // Step building follows the links to these nodes.
                     dependency.dependsOn(locatedDependency, reqType);

                     // For coreqs, go in both ways
                     if (reqType == 2) {
                        // Coreqs are linked both ways so that whichever of the pair is proposed
                        // first drags the other into the same step.
                        locatedDependency.dependsOn(dependency, 2);
                     }
                  }
               }
            }
         }
      }

      // If we had missing dependencies, throw that exception now
      if (missingDepExceptionMsg != null) {
         // The exception carries the first message and every missing UpdateLevel. Nothing is
         // scheduled when any dependency is missing.
         throw new MissingDependencyException(missingDepExceptionMsg,
            missingDependencies);
      }

      // OK.  We've now got a full dependency graph that we can walk.
      // Let's walk it and build an application order made of steps.
      //
      // For each step, repeatedly take the first undecided node, find
      // the nodes that adding it would drag in with it, and add them all
      // to the current step unless one of them has a hard prerequisite
      // that is not in an earlier step.  When every node has been
      // decided, the step is complete and the next one begins.
      List allSteps = new ArrayList(3);
      List allEarlierDependencies = new ArrayList(resolvedDependencies.size());
      // Each pass either places at least one node or throws, so this loop always ends. Each entry
      // in allSteps is a list of UpdateCollection, in the order the nodes were placed.
      while (!resolvedDependencies.isEmpty()) {
         List currentStep = new ArrayList(resolvedDependencies.size());
         Trace.trace(TRACE_MASKF, "Creating step " + allSteps.size());

         // Reset their states so we can use them sanely as we go.
         iterator = resolvedDependencies.iterator();
         while (iterator.hasNext()) {
            Dependency entry = (Dependency)iterator.next();
            // Decided flags exist only for step building. They are cleared here so that nodes
            // declined in the previous step get another chance.
            entry.decided = false;
         }

         int undecidedCount = resolvedDependencies.size();
         while (undecidedCount > 0) {
            // Start with the first undecided node we can find (we just
            // decided there's at least one present)
            Dependency proposedAddition = null;
            iterator = resolvedDependencies.iterator();
            while (iterator.hasNext()) {
               proposedAddition = (Dependency)iterator.next();

               if (!proposedAddition.decided) {
                  break;
               }
            }

            Trace.trace(TRACE_MASKF, "Proposing to add " + proposedAddition);

            // Save list of those other entries that adding it will drag
            // into currentStep
            List draggedAdditions = new ArrayList(resolvedDependencies.size());
            List parentsInSearch = new ArrayList(resolvedDependencies.size());
            // draggedAdditions comes back holding every node reachable through prereq and coreq
            // links that is not already placed, excluding the proposal itself. Hard links are not
            // followed.
            this.findDraggedDependencies(draggedAdditions,
               allEarlierDependencies, currentStep, proposedAddition,
               parentsInSearch);

            Trace.trace(TRACE_MASKF, "Adding it would drag in " +
               draggedAdditions.size() + " others");

            // The proposal goes last. Draggees are appended only after their own dependencies have
            // been collected, so the list runs prerequisites first and dependents last.
            draggedAdditions.add(proposedAddition);

            // Given the set, find whether it violates a hard prereq.
            // If it would, then it is not added to this step.
            boolean hardPrerequisitesViolated = false;
            Iterator draggedIterator = draggedAdditions.iterator();
            while (!hardPrerequisitesViolated && draggedIterator.hasNext()) {
               Dependency addition = (Dependency)draggedIterator.next();

               List dependencies = addition.getDependencies();
               if (dependencies == null) {
                  continue;
               }

               // Walk through dependencies looking for a technical
               // violation of hard prereqs.  I.e., collections we do not
               // want to violate.
               Iterator depIterator = dependencies.iterator();
               // A hard link is satisfied only by a target in an earlier step. Being in this step,
               // or being dragged in with this proposal, does not count, so a hard prereq always
               // forces its dependent into a later step.
               while (!hardPrerequisitesViolated && depIterator.hasNext()) {
                  DependencyLink link = (DependencyLink)depIterator.next();

                  // If the link is a hard prereq and the dependent
                  // collection is not in an earlier step, then
                  // we must decline.
                  if (link.type == Dependency.HARD &&
                      !allEarlierDependencies.contains(link.target)) {
                     Trace.trace(TRACE_MASKF, "Skipping since it would violate hard prereq by " + addition + " on " + link.target);
                     hardPrerequisitesViolated = true;
                  }
               }
            }

            // Take this dependency off of the processing list.  If it had
            // dragged some in with it, it'll resurface for checking the
            // next time around, and if it still can be there, it'll come
            // in with them as a packaged deal.  However, if the lower-level
            // dragging is OK but the dependency is not, then the draggees will
            // also be declined.
            proposedAddition.decided = true;
            // A node is marked decided even when it is declined. Declining it also declines
            // everything it would have dragged in for this pass. Decided flags are reset at the
            // start of every step, so a declined node is reconsidered in the next step.
            undecidedCount--;

            if (!hardPrerequisitesViolated) {
               // Add it and the dependency-dragged items to the list
               // of items for the new set
               Trace.trace(TRACE_MASKF, "Selecting it for current step");
               iterator = draggedAdditions.iterator();
               while (iterator.hasNext()) {
                  Dependency dragged = (Dependency)iterator.next();

                  if (!dragged.decided) {
                     Trace.trace(TRACE_MASKF, "Also dragging in " + dragged);
                  }
                  dragged.decided = true;
               }
               // The proposal was already counted at the line above, so only the draggees are
               // subtracted here. For example, a proposal that drags in two others gives a list of
               // size 3, and the count drops by 2 more.
               undecidedCount -= draggedAdditions.size() - 1;

               currentStep.addAll(draggedAdditions);
               // Placed nodes leave resolvedDependencies, which is what ends the outer loop.
               // Removal matches by Dependency.equals, not by identity.
               resolvedDependencies.removeAll(draggedAdditions);
            }
         }

         // An empty step means every remaining node was declined because of hard prerequisites.
         // Carrying on would repeat the same empty step forever, so the remaining nodes are
         // reported instead.
         if (currentStep.isEmpty()) {
            // If we got nothing, throw an error indicating which collections
            // are involved.
            StringBuffer msg = new StringBuffer();

            msg.append("Unresolvable hard prerequisite chain involving the following collections: ");
            iterator = resolvedDependencies.iterator();
            while (iterator.hasNext()) {
               msg.append(iterator.next());
               if (iterator.hasNext()) {
                  msg.append(", ");
               }
            }

            throw new DependencyException(msg.toString());
         }

         // Finish processing for the current step in dependency graph.
         // Add the entries to the accumulated list of all
         // earlier dependencies and add currentStep to our
         // resulting structure.

         allEarlierDependencies.addAll(currentStep);
         // Extract the UpdateCollections from the current dependency step.
         List collectionsInCurrentStep = new ArrayList(currentStep.size());
         iterator = currentStep.iterator();
         while (iterator.hasNext()) {
            Dependency dependency = (Dependency)iterator.next();
            collectionsInCurrentStep.add(dependency.collection);
         }
         allSteps.add(collectionsInCurrentStep);
      }

      Trace.trace(TRACE_MASKF, "Final arrangeDependencies() results.  There are " + allSteps.size() + " steps:");
      Iterator stepIterator = allSteps.iterator();
      int i = 0;
      while (stepIterator.hasNext()) {
         Trace.trace(TRACE_MASKF, "Step " + i + ':');
         iterator = ((List)stepIterator.next()).iterator();
         while (iterator.hasNext()) {
            UpdateCollection collection = (UpdateCollection)iterator.next();
            Trace.trace(TRACE_MASKF, " Collection (" +
               collection.getUpdateableComponent().getECNumber() +
               ", " + collection.getId() + ")");
         }
         i++;
      }
      return allSteps;
   }


   /** *******************************************************************
    * Determines whether a particular integer matches one of the specified
    * 'legal' ones.
    *
    * @param state         State of the collection to test.
    * @param legalStates   List of states that are acceptable.
    *
    * @return boolean      Whether the collection's state is one of the legal
    *                      states.
    ******************************************************************* */
   private boolean isLegalState(int state, int[] legalStates) {
      // Just check against each one until we have a match
      for (int i = 0; i < legalStates.length; i++) {
         if (state == legalStates[i]) {
            return true;
         }
      }
      return false;
   }


   /** *******************************************************************
    * Find the UpdateCollection that matches the specified UpdateLevel, or
    * throw an exception if it isn't found.
    *
    ******************************************************************* */
   private UpdateCollection getUpdateCollectionFromLevel(UpdateLevel level)
   throws DependencyException {
      // Find the component that owns the UpdateCollection
      UpdateableComponent component = this.getComponentByECNumber(
         level.getUpdateableComponentECNumber());
      if (component == null) {
         // Invalid level specified
         throw new DependencyException("Unrecognized EC Number \"" +
            level.getUpdateableComponentECNumber() + "\"" +
            " specified as dependency.");
      }

      // Get all collections from that component
      int updateLevel = level.getLevel();
      Iterator iterator = component.getUpdateCollections().iterator();
      while (iterator.hasNext()) {
         UpdateCollection collection = (UpdateCollection)iterator.next();
         if (collection.getId() == updateLevel) {
            return collection;
         }
      }

      throw new DependencyException("Unrecognized level " + updateLevel +
         " of EC Number \"" + level.getUpdateableComponentECNumber() + "\"" +
         " specified as dependency.");
   }


   /** *******************************************************************
    * Recursively walks the dependencies of the specified addition and
    * collects those that must be added along with it.
    *
    * The values of the addition, if it's approved, will be everything in
    * 'draggedAdditions' plus 'addition'.
    *
    * @param draggedAdditions
    * @param allEarlierDependencies
    * @param currentStep
    * @param addition
    * @param parentsInSearch
    *
    * @throws DependencyException If a dependency loop is detected.
    ******************************************************************* */
   private void findDraggedDependencies(List draggedAdditions,
                                        List allEarlierDependencies,
                                        List currentStep,
                                        Dependency addition,
                                        List parentsInSearch)
   throws DependencyException {
      // Once we're done, draggedAdditions will have all the things that
      // have to come in as necessary if we add the other item.
      List dependencies = addition.getDependencies();
      // A node with no links returns before it is pushed onto parentsInSearch. That keeps the push
      // and the final pop balanced, since the pop only runs for nodes that were pushed.
      if (dependencies == null) {
         // If we have no dependencies, there's nothing to add.
         return;
      }

      // Add the current dependency to the list of things currently being
      // searched.
      parentsInSearch.add(addition);

      // Walk through dependencies to build a list of things needed when
      // making this change.
      Iterator iterator = dependencies.iterator();
      while (iterator.hasNext()) {
         DependencyLink link = (DependencyLink)iterator.next();

         // For hard prereqs, we do not drag in the other
         // object as part and parcel of the adding.
         if (link.type == Dependency.HARD) continue;

         // If prereq or a coreq
         Dependency draggedDependency = link.target;

         // If the thing we'd drag in has already applied, then do not add it.
         if (allEarlierDependencies.contains(draggedDependency)) {
            // Targets already placed in an earlier step or in the current step are never dragged
            // again. The same goes for targets already collected in this search. Without these
            // checks, shared prerequisites would be walked and added repeatedly.
            continue;
         }

         // If it's already being done in the current step, skip the
         // "drag-in".
         if (currentStep.contains(draggedDependency)) {
            continue;
         }

         // If it's already being added in a drag-in, then do not
         // (otherwise we will drag in dependencies AGAIN and AGAIN).
         if (draggedAdditions.contains(draggedDependency)) {
            continue;
         }

         // If the 'drag-in' is already being searched as part of some higher
         // level's search, then we have a CIRCULAR DEPENDENCY situation.
         // If the dependency is actually on a COREQ of the original,
         // then allow that.
         if (parentsInSearch.contains(draggedDependency)) {
            // If dependency is a coreq, then just skip it.
            if (link.type == Dependency.COREQ) {
               // Coreq links are always added in both directions, so a coreq that points back to a
               // node already on the search path is expected and is not treated as a loop. A
               // prereq back to the path is a real cycle.
               continue;
            }

            // It's not allowed, a cycle exists.  Flag the error.
            int parentsIndex = parentsInSearch.indexOf(draggedDependency);

            StringBuffer loopers = new StringBuffer();
            loopers.append("Loop detected in dependency list: ");

            // This builds the cycle from the first occurrence of the repeated node to the end of
            // the path, then closes it. For a path [A, B] that reaches A again, the message ends
            // "A -> B -> A".
            int total = parentsInSearch.size();
            for (int i = parentsIndex; i < total; i++) {
               loopers.append(parentsInSearch.get(i));
               loopers.append(" -> ");
            }
            loopers.append(parentsInSearch.get(parentsIndex));

            throw new DependencyException(loopers.toString());
         }

         // Locate dependencies of the dependency.
         this.findDraggedDependencies(draggedAdditions, allEarlierDependencies,
            currentStep, draggedDependency, parentsInSearch);

         // After this add, the dependency's dependencies now have
         // come in (put 'em in the list).
         draggedAdditions.add(draggedDependency);
      }

      // Remove the current dependency from the search list for this
      // part of the chain.
      parentsInSearch.remove(parentsInSearch.size() - 1);
   }


   /** *******************************************************************
    * Resolve dependencies for reject.  Given a list of update collections
    * (UpdateLevel - which fully identifies the component and level to update),
    * this function sorts and schedules the collections such that
    * prerequisites and corequisites are satisfied.
    *
    * @return       List
    ******************************************************************* */
   public List arrangeDependenciesForReject(Collection updateCollections)
   throws MissingDependencyException, DependencyException {
      // States acceptable for the collections themselves and for
      // their dependents.
      int[] legalStates = new int[] {
         5, 3
      };
      int[] legalDependencyStates = new int[] { 1 };

      return arrangeDependencies(updateCollections, legalStates,
         legalDependencyStates, true);
   }


   /** *******************************************************************
    * Resolve dependencies for commit.  Given a list of update
    * collections (UpdateLevel - which fully identifies the component and
    * level to update), this function sorts and schedules the
    * collections such that prerequisites and corequisites are
    * satisfied.
    *
    * @return   List  Containing 1 List of UpdateCollections that can
    *                 be handled concurrenctly, i.e., they satisfy all of
    *                 the conditions (prereqs, coreqs, already
    *                 applied-and-committed dependencies) so that they can
    *                 all be performed at one time.
    ******************************************************************* */
   public List arrangeDependenciesForCommit(Collection updateCollections)
   throws MissingDependencyException, DependencyException {
      // State acceptable for the collections themselves
      int[] legalStates = new int[] {
         5
      };

      // State acceptable for the dependencies
      int[] legalDependencyStates = new int[] {
         6
      };

      // Arrange the collections so we can commit them all at once
      List steps = this.arrangeDependencies(updateCollections,
         legalStates, legalDependencyStates, false);

      // Handle conditions where what the caller specified can't execute
      // without violating conditions.
      if (steps.size() == 0) {
         // No steps means nothing resolved. This happens for an empty input, or when no collection
         // was in state 5 at its requested level or below.
         return Collections.EMPTY_LIST;
      }

      // Commit returns only the first step. Collections that could only be placed in a later step
      // do not appear in the result.
      return (List)steps.get(0);
   }


   /** *******************************************************************
    * Make the list concurrent for apply.  Given a list of update
    * collections (UpdateLevel - which fully identifies the component and
    * level to update), this function limits each requested level to the
    * component's non-disruptive apply level.
    *
    * @return  List  List of UpdateLevel that satisfy the
    *                non-disruptive apply level constraints and are above
    *                the currently applied level.
    ******************************************************************* */
   public List makeUpdateCollectionConcurrentForApply(
         List updateCollections) {
      // For each component in the collection, limit the collection
      // to those updates that the component defines as
      // non-disruptive.
      List newCollection = new ArrayList(updateCollections.size());
      Iterator iterator = updateCollections.iterator();
      while (iterator.hasNext()) {
         UpdateLevel collection = (UpdateLevel)iterator.next();
         String ecNumber = collection.getUpdateableComponentECNumber();
         int level = collection.getLevel();

         // Find the UpdateableComponent for this guy
         UpdateableComponent component =
            this.getComponentByECNumber(ecNumber);

         // Get the non-disruptive level and determine what we should
         // request in this particular case.
         int nonDisruptiveApplyLevel = component.getNonDisruptiveApplyLevel();
         // For example, with a requested level of 7, a non-disruptive level of 5 and applied level
         // 3, the entry becomes level 5 and is kept. With -1, a non-disruptive level of 3 and
         // applied level 3, it is dropped.
         if (-1 == level) {
            // Base the decision on the NDApply level
            level = nonDisruptiveApplyLevel;
         } else if (nonDisruptiveApplyLevel < level) {
            // Take the non-disruptive one
            level = nonDisruptiveApplyLevel;
         }

         // If the resulting level is above the currently applied one,
         // then add it to our new list.
         if (level > component.getAppliedLevel()) {
            newCollection.add(new UpdateLevel(ecNumber, level));
         }
      }

      return newCollection;
   }


   /** *******************************************************************
    * Make the list concurrent for reject.  Given a list of update
    * collections (UpdateLevel - which fully identifies the component and
    * level to update), this function limits each requested level to the
    * component's non-disruptive reject level.
    *
    * @return       List  List of UpdateLevel that satisfy the
    *               non-disruptive reject level constraints and are below
    *               the currently applied level.
    ******************************************************************* */
   public List makeUpdateCollectionConcurrentForReject(
         List updateCollections) {
      // For each component in the collection, limit the collection
      // to those levels that the component defines as
      // non-disruptive.
      List newCollection = new ArrayList(updateCollections.size());
      Iterator iterator = updateCollections.iterator();
      while (iterator.hasNext()) {
         UpdateLevel collection = (UpdateLevel)iterator.next();
         String ecNumber = collection.getUpdateableComponentECNumber();
         int level = collection.getLevel();

         // Find the UpdateableComponent for this guy
         UpdateableComponent component =
            this.getComponentByECNumber(ecNumber);

         // Get the non-disruptive level and determine what we should
         // request in this particular case.
         int nonDisruptiveRejectLevel = component.getNonDisruptiveRejectLevel();
         // For example, with a requested level of 2, a non-disruptive reject level of 4 and
         // applied level 6, the entry becomes level 4 and is kept. If the applied level were 4, it
         // would be dropped.
         if (-1 == level) {
            // Base the decision on the NDReject level
            level = nonDisruptiveRejectLevel;
         } else if (nonDisruptiveRejectLevel > level) {
            // Take the non-disruptive one
            level = nonDisruptiveRejectLevel;
         }

         // If the resulting level is below the currently applied one,
         // then add it to our new list.
         if (level < component.getAppliedLevel()) {
            newCollection.add(new UpdateLevel(ecNumber, level));
         }
      }

      return newCollection;
   }


   /** *******************************************************************
    * Is the update collection currently concurrently applicable?  Does
    * it meet the criteria for its non-disruptive apply levels?
    *
    * @param updateCollection The collection to evaluate
    *
    * @return    boolean   Whether or not this action qualifies for a
    *                      concurrent operation.
    ******************************************************************* */
   public boolean isUpdateCollectionConcurrentForApply(
         List updateCollection) {
      boolean concurrent = true;

      // Check each component in the collection against the levels
      // that the component defines as non-disruptive.
      new ArrayList(updateCollection.size());
      Iterator iterator = updateCollection.iterator();
      while (iterator.hasNext()) {
         UpdateLevel collection = (UpdateLevel)iterator.next();
         String ecNumber = collection.getUpdateableComponentECNumber();
         int level = collection.getLevel();

         // Find the UpdateableComponent for this guy
         UpdateableComponent component =
            this.getComponentByECNumber(ecNumber);

         // Get the non-disruptive level and determine what we should
         // request in this particular case.
         int ndLevel = component.getNonDisruptiveApplyLevel();

         int stgLevel = component.getStagedLevel();

         // For example, with a request of -1, staged level 8 and non-disruptive level 6, the
         // result is false. With an explicit level of 6 or lower, it stays true.
         if (-1 == level) {
            // Base the decision on the NDApply level and StagedLevel
            if (stgLevel > ndLevel) {
               Trace.trace(TRACE_MASKF, "   isUpdateCollectionConcurrentForApply() - component " + ecNumber + " requests level " + level + " but has non-disruptive apply level " + "of " + ndLevel + " and staged level of " + stgLevel);

               concurrent = false;
            }
         } else if (ndLevel < level) {
            // The non-disruptive level is less than the requested level
            Trace.trace(TRACE_MASKF, "   isUpdateCollectionConcurrentForApply() - component " + ecNumber + " requests level " + level + " but has non-disruptive apply level " + "of " + ndLevel);
            concurrent = false;
         }
      }

      return concurrent;
   }


   /** *******************************************************************
    * Is the update collection currently concurrently reject-ready?
    * Does this collection meet the criteria for its non-disruptive
    * reject levels?
    *
    * @param  updateCollection The collection to evaluate
    *
    * @return boolean          Whether or not this action qualifies for a
    *                          concurrent operation.
    ******************************************************************* */
   public boolean isUpdateCollectionConcurrentForReject(
         List updateCollection) {
      boolean concurrent = true;

      // Check each component in the collection against the levels
      // that the component defines as non-disruptive.
      new ArrayList(updateCollection.size());
      Iterator iterator = updateCollection.iterator();
      while (iterator.hasNext()) {
         UpdateLevel collection = (UpdateLevel)iterator.next();
         String ecNumber = collection.getUpdateableComponentECNumber();
         int level = collection.getLevel();

         // Find the UpdateableComponent for this guy
         UpdateableComponent component =
            this.getComponentByECNumber(ecNumber);

         // Get the non-disruptive level and determine what we should
         // request in this particular case.
         int ndLevel = component.getNonDisruptiveRejectLevel();

         int comLevel = component.getCommittedLevel();

         // For example, with a request of -1, non-disruptive reject level 4 and committed level 3,
         // the result is false. An explicit level of 4 or higher stays concurrent.
         if (-1 == level) {
            // Base the decision on the NDReject level and CommittedLevel
            if (ndLevel > comLevel) {
               Trace.trace(TRACE_MASKF, "   isUpdateCollectionConcurrentForReject() - component " + ecNumber + " requests level " + level + " but has non-disruptive reject level " + "of " + ndLevel + " and committed level of " + comLevel);

               concurrent = false;
            }
         } else if (ndLevel > level) {
            // The non-disruptive level is greater than the requested level
            Trace.trace(TRACE_MASKF, "   isUpdateCollectionConcurrentForReject() - component " + ecNumber + " requests level " + level + " but has non-disruptive reject level " + "of " + ndLevel);

            concurrent = false;
         }
      }

      return concurrent;
   }



   // class UpdateManager Private methods

   /** *******************************************************************
    * Converts class name String to Class
    *
    * @param   className
    *
    * @return
    ******************************************************************* */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // The checked exception becomes an Error, so callers need no throws clause. A missing
         // framework class surfaces as NoClassDefFoundError from every lookup.
         throw new java.lang.NoClassDefFoundError(e.getMessage());
      }
   }

   // class UpdateManager inner classes

   /* *******************************************************************
    * Represents a part of the Dependency graph.  Consists of the
    * source and target of the edge, and the type of the dependency.
    ******************************************************************* */
   private static class DependencyLink {
      Dependency source, target;

      int type;

      public DependencyLink(Dependency source_, Dependency target_, int type_) {
         source = source_;
         target = target_;
         type = type_;
      }

      public boolean equals(Object o) {
         if (!(o instanceof DependencyLink)) return false;

         DependencyLink other = (DependencyLink)o;

         // Equality needs the same two endpoints and the same type. A prereq link and a coreq link
         // between the same pair are therefore kept as two separate links.
         return  source.equals(other.source) && target.equals(other.target) &&
                 type == other.type;
      }
   }



   /* *******************************************************************
    * Represents the vertex of a Dependency graph.
    ******************************************************************* */
   private static class Dependency {
      // Constants used when tagging the edges with types
      // NORMAL  - Prerequisites
      // HARD    - Hard Prerequisites
      // COREQ   - Corequisites
      public static final int NORMAL = 0, HARD = 1, COREQ = 2;

      // The updateLevel for this component - used on initial construction
      UpdateLevel updateLevel;
      // The UpdateCollection for this component.  Set up after looking
      // it up.
      UpdateCollection collection;
      // List of DependencyLinks that show each thing we're dependent on
      List meOnThem;

      // When iterating over the dependency graph, whether or not we have
      // "decided" to keep (i.e., add to working current step) the node
      // or not.
      boolean decided;

      public Dependency(UpdateLevel updateLevel_) {
         updateLevel = updateLevel_;
      }

      public Dependency(UpdateCollection collection_) {
         collection = collection_;
      }

      public UpdateLevel getUpdateLevel() {
         // The level is built once and cached. From then on this node hashes and compares by
         // UpdateLevel whenever the other side also has one, so its hashCode can change after the
         // first call. Keep a node out of hash collections until its level is set.
         if (updateLevel == null) {
            updateLevel = new UpdateLevel(
               collection.getUpdateableComponent().getECNumber(),
               collection.getId());
         }

         return updateLevel;
      }

      /*
       * Binds this dependecy to another one.  Adds the dependency parameter
       * to the list.  This dependency's updates will be done AFTER
       * the specified dependency's.
       */
      public void dependsOn(Dependency dependency) {
         dependsOn(dependency, NORMAL);
      }

      /** *******************************************************************
       * Link this dependency to another one, with a specific type of link.
       ******************************************************************* */
      public void dependsOn(Dependency dependency, int type) {
         DependencyLink link = new DependencyLink(this, dependency, type);

         if (meOnThem == null) {
            meOnThem = new ArrayList(2);
         }

         // This skips duplicate links of the same type. Repeated requests or implications can ask
         // for the same link more than once.
         if (!meOnThem.contains(link)) {
            Trace.trace(TRACE_MASKF, "Adding " +
               (type == Dependency.NORMAL ? "prereq" :
               (type == Dependency.HARD ? "hard" : "coreq")) +
               " dependency link for " + this + " on " + dependency);
            meOnThem.add(link);
         }
      }

      /** *******************************************************************
       * Returns the list of DependencyLink, or null if no links exist
       ******************************************************************* */
      public List getDependencies() {
         return meOnThem;
      }

      /** *******************************************************************
       * Implement hashCode to allow these to be used in other hash-oriented
       * collections (like HashMap, HashSet, etc).
       ******************************************************************* */
      public int hashCode() {
         // This follows the same priority as equals: level first, then EC number XOR id, then
         // identity. For example, EC hash 100 with id 3 gives 100 ^ 3 = 103.
         if (updateLevel != null) {
            return updateLevel.hashCode();
         } else if (collection != null) {
            return collection.getUpdateableComponent().getECNumber().hashCode() ^
                  collection.getId();
         } else {
            return super.hashCode();
         }
      }

      /** *******************************************************************
       * Implement equals to allow these to be used in other hash-oriented
       * collections (like HashMap, HashSet, etc).
       * The code takes either an UpdateLevel as the basis or a
       * UpdateCollection as the comparison point.
       * @param  o  Object that is to be compared
       * @return    whether or not the objects are equal
       ******************************************************************* */
      public boolean equals(Object o) {
         // A node that has only a level cannot be compared with a node that has only a collection;
         // that comparison throws IllegalStateException. Requested nodes reach
         // resolvedDependencies only after their collection is set, which keeps list lookups on
         // the collection branch.
         if (!(o instanceof Dependency)) return false;

         Dependency other = (Dependency)o;

         // If non-null UpdateLevel, then do the comparison based on that
         if (this.updateLevel != null && other.updateLevel != null) {
            // Nodes keyed both ways compare by level when both sides have a level. Otherwise they
            // compare by EC number and collection id.
            return this.updateLevel.equals(other.updateLevel);
         } else if (this.collection != null && other.collection != null) {
            return this.collection.getUpdateableComponent().getECNumber().
                      equals(other.collection.getUpdateableComponent().
                        getECNumber()) &&
                   this.collection.getId() == other.collection.getId();
         } else {
            // Illegal condition
            throw new IllegalStateException(
               "Dependency objects not in same state");
         }
      }

      /** *******************************************************************
       * Generate a string representation of this object, primarily for
       * Trace or debug purposes
       * @return    String.
       ******************************************************************* */
      public String toString() {
         if (this.updateLevel != null) {
            // A level of -1 is printed as ALL.
            return "(" + updateLevel.getUpdateableComponentECNumber() + ", " +
               (updateLevel.getLevel() == -1 ? "ALL" :
                  Integer.toString(updateLevel.getLevel())) + ")";
         } else {
            return "(" + collection.getUpdateableComponent().getECNumber() +
                  ", " + collection.getId() + ")";
         }
      }
   }



   // Class UpdateManager Trace constants

   private static final String TRACE_MASKT = "XCM XUMT";  // Trace Tracepoint
   private static final String TRACE_MASKF = "XCM XUMF";  // Trace Failure

   // Cached AbstractUpdatesOwner class
   static Class abstractUpdatesOwnerClass;
}
