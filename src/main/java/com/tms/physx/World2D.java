/*
 * Runs a 2D simulation of circles on a board centered on the origin. The circles bounce off the
 * board's edges and off static line and arc obstacles. setGameBoardSize must be called before
 * AddStaticObject or SimulateEx, since it builds the 50-unit grid and sets the borders they use.
 * Each SimulateEx step applies gravity, pressure-source forces, a speed cap and the position
 * update to every circle, then twice collects contacts into the depth-ordered Contacts map and
 * resolves them. Contacts, the grid's reused result list and each circle's m_Impulse are state
 * shared across these passes.
 */
package com.tms.physx;

import android.util.Pair;

import com.tms.gen.Holder;
import com.tms.physx.math.Vector3D;
import com.tms.physx.pressure_source.IPressureSource;
import com.tms.physx.pressure_source.IPressureSourceBarrierMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class World2D {
    float gravity;

    /**
     * Each factor scales the whole velocity, both components, when a circle hits that side of the
     * board.
     */
    float m_fFrictionFactorLeft = 1.0f;
    float m_fFrictionFactorRight = 1.0f;
    float m_fFrictionFactorTop = 1.0f;
    float m_fFrictionFactorBottom = 1.0f;

    Pair<Float, Float> m_BoardSize;
    List<PhysxObjectDynamic> m_Objects = new ArrayList<PhysxObjectDynamic>();
    List<PhysxObjectStatic> m_StaticObjects = new ArrayList<PhysxObjectStatic>();

    /**
     * Keyed by the source's id, or by a number when it has none; a HashMap gives no fixed
     * iteration order.
     */
    HashMap<String, IPressureSource> pressureSources;
    /**
     * Keys are negative depths, so ascending iteration resolves the deepest contacts first.
     * Contacts with equal depth are all kept, in the order they were found.
     */
    TreeMap<Float, Pair<PhyxObject, PhyxObject> > Contacts = new TreeMap<Float, Pair<PhyxObject, PhyxObject>>((a, b) -> a < b ? -1 : 1); // use red black tree
    /**
     * Stays null until setGameBoardSize; AddStaticObject, and RemoveObjects for a static object,
     * dereference it.
     */
    GridSpacePartitioner aabbGrid = null;
    /**
     * Gravity starts at 10, and only the bottom edge loses speed on a bounce, with a factor of
     * 0.8.
     */
    public World2D() {
        pressureSources = new HashMap<String, IPressureSource>();
        setGravity(10.0f);
        m_fFrictionFactorBottom = 0.8f;
    }

    public void setGravity(float value ) {
        gravity = value;
    }

    public float getGravity() {
        return gravity;
    }

    /**
     * Dynamic bodies are not put in the grid; they are tested against each other pair by pair.
     */
    public void AddObject(PhysxObjectDynamic Object) {
        m_Objects.add(Object);
    }

    public void AddStaticObject(PhysxObjectStatic Object) {
        m_StaticObjects.add(Object);
        // setGameBoardSize must run first, since aabbGrid is null until then.
        aabbGrid.registerStaticObject(Object);
    }


    /**
     * Static objects also leave the grid cells that collisions are read from.
     */
    public void RemoveObjects(List<PhyxObject> objectsToRemove){
        for(int i=0; i<objectsToRemove.size();i++){
            PhyxObject obj = objectsToRemove.get(i);
            //check in static objects
            if(obj instanceof PhysxObjectStatic){
                m_StaticObjects.remove(obj);
                aabbGrid.unregisterStaticObject((PhysxObjectStatic) obj);
            } else {
                m_Objects.remove(obj);
            }
        }

    }

    public void setGameBoardSize(Pair<Float, Float> value){
        m_BoardSize=value;
        // Example: a 480 by 800 board gives ceil(9.6) = 10 and 16 cells per half axis, so the grid
        // holds 20 by 32 cells of 50 units.
        int gridCountX = (int)Math.ceil(m_BoardSize.first / 50.0f);
        int gridCountY = (int)Math.ceil(m_BoardSize.second / 50.0f);
        aabbGrid = new GridSpacePartitioner(50, 50, gridCountX, gridCountY);
        // A new grid replaces any old one, so every static object already added is registered
        // again.
        for (PhysxObjectStatic Object : m_StaticObjects) {
            aabbGrid.registerStaticObject(Object);
        }
    }

    public Pair<Float, Float> getGameBoardSize() {
        return m_BoardSize;
    }

    public void AddPressureSource(IPressureSource source)
    {
        IPressureSourceBarrierMgr Mgr = source.CreatePressureSourceBarrierMgr();
        if (Mgr != null)
        {
            // Every static object is passed in, and only the last one gets true as the second
            // argument; with no static objects the manager gets none.
            for (int i=0; i<m_StaticObjects.size();i++)
            {
                Mgr.AddObstacle(m_StaticObjects.get(i), i == m_StaticObjects.size()-1);
            }

            //Notify the source using this barrier manager
            source.SetPressureSourceBarrierMgr(Mgr);
        }

        // The source must also be a PhyxObject, otherwise this cast throws.
        String id = ((PhyxObject)source).GetId();
        if (null==id) {
            // Example: with two sources already stored, an unnamed source gets id "2"; a source
            // with an existing id replaces the old entry.
            id = Integer.toString(pressureSources.size());
        }

        pressureSources.put(id, source);
    }

    public void SimulateEx(float time)
    {
        for(int i =0; i < m_Objects.size();i++ )
        {
            // Every dynamic object must be a PhysxCircle, or this cast throws.
            PhysxCircle Object = (PhysxCircle)m_Objects.get(i);

            //Integrate speed and position
            Object.m_Velocity.y += -getGravity()*time;
            // Each source processes the object after gravity and before the speed cap;
            // IsForceEnabled is checked once per source.
            for(Map.Entry<String, IPressureSource> pressureSource : pressureSources.entrySet())
            {
                if(Object.IsForceEnabled)
                    pressureSource.getValue().ProcessObject(Object, time);
            }

            //Clamp speed to 200
            if(Object.m_Velocity.Norm2()>200*200)
                Object.m_Velocity.Normalize().Multiply(200f);

            // The cap compares the squared length with 40000 to avoid a square root, so (300,
            // 400), with squared length 250000, is scaled to length 200. The velocity is updated
            // before the position, so the move uses this step's new velocity.
            Object.m_Position.Add(Vector3D.Multiply(Object.m_Velocity, time));

            // Reads m_BoardSize, so SimulateEx with any circles needs setGameBoardSize first.
            TestObjectWithBorder(Object);
        }

        // The second pass catches contacts that were left or created by the first pass's position
        // corrections.
        for(int i =0; i < 2; i++)
        {
            Contacts.clear();

            CollectCollisionContacts();

            // Both partners are recorded before resolving, so each side's subscribers find the
            // other in the list passed to OnCollide.
            for(Map.Entry<Float, Pair<PhyxObject, PhyxObject>> pair : Contacts.entrySet()){
                pair.getValue().first.AddCollidedObject(pair.getValue().second);
                pair.getValue().second.AddCollidedObject(pair.getValue().first);
            }

            ResolveCollisionContacts(Contacts);
        }
    }

    private void ResolveCollisionContacts(TreeMap<Float, Pair<PhyxObject, PhyxObject> > Contacts)
    {
        // Contacts run deepest first. The first of each pair is always the circle being collected,
        // so the other object's ResolveCollission picks the solver.
        for(Map.Entry<Float, Pair<PhyxObject, PhyxObject> > collisionPair : Contacts.entrySet())
        {
            collisionPair.getValue().second.ResolveCollission(collisionPair.getValue().first);
        }

        //Move calculated velocity to current
        for(Map.Entry<Float, Pair<PhyxObject, PhyxObject> > collisionPair : Contacts.entrySet())
        {
            // Velocities change only here, after all contacts of the pass are resolved; the
            // impulse, zeroed when the contact was collected, becomes the new velocity.
            if(collisionPair.getValue().first instanceof PhysxCircle)
            {
                PhysxCircle circle = (PhysxCircle)collisionPair.getValue().first;
                circle.m_Velocity.CopyFrom(circle.m_Impulse);
            }

            if(collisionPair.getValue().second instanceof PhysxCircle)
            {
                PhysxCircle circle = (PhysxCircle)collisionPair.getValue().second;
                circle.m_Velocity.CopyFrom(circle.m_Impulse);
            }
        }
    }

    private Boolean FindIfAlreadyCollided(PhyxObject objA, PhyxObject objB)
    {
        Boolean Found = false;
        for(Map.Entry<Float, Pair<PhyxObject, PhyxObject> > contact : Contacts.entrySet())
        {
            {
                // Matches the pair in either order, so (A, B) and (B, A) count as one contact;
                // each call scans all contacts.
                if ((contact.getValue().first == objA || contact.getValue().first == objB) && (contact.getValue().second == objA || contact.getValue().second == objB))
                {
                    Found = true;
                    break;
                }
            }
        }
        return Found;
    }

    //Collect all inter-object collision contacts
    private void CollectCollisionContacts()
    {
        //Loop all objects for possible collision
        for(PhysxObjectDynamic Object : m_Objects){
            CollectCollisionContactsWithDynamicObjects((PhysxCircle)Object);
            CollectCollisionContactsWithStaticObjects((PhysxCircle)Object);
        }
    }

    private void CollectCollisionContactsWithStaticObjects(PhysxCircle Object)
    {
        Holder<Float> DepthToCenter = new Holder<Float>(0.0f);
        if(null != aabbGrid) {
            // The returned list is the grid's reused buffer, refilled on every call, so it is read
            // in full before the next circle asks.
            List<ArrayList<PhyxObject>> estimatedStaticObjects = aabbGrid.getIntersectingObjectsWithCircleFromGrid(Object.GetShape().m_Center.x,
                    Object.GetShape().m_Center.y, Object.GetShape().m_Radius);
            for(List<PhyxObject> gridList : estimatedStaticObjects){ // grid loop
                for(PhyxObject line : gridList){ //line loop
                    DepthToCenter.setValue(0.0f);
                    // A segment that crosses several cells appears in several lists; this check
                    // keeps it to one contact per circle.
                    if (!FindIfAlreadyCollided(Object, line)) {
                        Boolean IsCircleCollided = CollisionSolver.CheckIntersection(line, Object, DepthToCenter);
                        if (IsCircleCollided ) {
                            Contacts.put(-Math.abs(DepthToCenter.getValue()), new Pair<PhyxObject, PhyxObject>(Object, line));
                            // The impulse is zeroed once a contact exists, so the resolve step
                            // builds it from nothing.
                            Object.m_Impulse.x = 0;
                            Object.m_Impulse.y = 0;
                            Object.m_Impulse.z = 0;
                        }
                    }
                }
            }
        } else { //no grid: test against every static object
            for (PhyxObject staticObject : m_StaticObjects) {
                {
                    DepthToCenter.setValue(0.0f);
                    if (!FindIfAlreadyCollided(Object, staticObject)) {
                        Boolean IsCircleCollided = CollisionSolver.CheckIntersection(staticObject, Object, DepthToCenter);
                        if (IsCircleCollided ) {
                            Contacts.put(-Math.abs(DepthToCenter.getValue()), new Pair<PhyxObject, PhyxObject>(Object, staticObject));
                            Object.m_Impulse.x = 0;
                            Object.m_Impulse.y = 0;
                            Object.m_Impulse.z = 0;
                        }
                    }
                }
            }
        }
    }

    private void CollectCollisionContactsWithDynamicObjects(PhysxCircle Object)
    {
        Holder<Float> Depth = new Holder<Float>(0.0f);
        for(PhysxObjectDynamic OtherObject : m_Objects){
            // A colliding pair is stored once, because when the loop later reaches the partner,
            // FindIfAlreadyCollided finds the earlier contact.
            if((Object != OtherObject) && (!FindIfAlreadyCollided(Object, OtherObject)))
            {
                Depth.setValue(0.0f);
                Boolean IsCollided = CollisionSolver.CheckIntersection(Object, OtherObject, Depth);
                if (IsCollided)
                {
                    // Both impulses are zeroed, since both circles take part in this contact's
                    // response.
                    Contacts.put(-Math.abs(Depth.getValue()), new Pair<PhyxObject, PhyxObject>(Object, OtherObject));
                    Object.m_Impulse.x = 0;
                    Object.m_Impulse.y = 0;
                    Object.m_Impulse.z = 0;
                    OtherObject.m_Impulse.x = 0;
                    OtherObject.m_Impulse.y = 0;
                    OtherObject.m_Impulse.z = 0;
                }
            }
        }
    }

    private Boolean TestObjectWithBorder(PhysxCircle Object)
    {
        Boolean Collided = false;
        float HalfHeight = m_BoardSize.second/2;
        float HalfWidth = m_BoardSize.first/2;

        {
            if (Object.m_Position.y + Object.getRadius() > HalfHeight) //Top
            {
                Object.m_Position.y = HalfHeight - Object.getRadius();
                Object.m_Velocity.y = -Object.m_Velocity.y;
                Object.m_Velocity.Multiply(m_fFrictionFactorTop);
                Collided = true;
            }

            // Example: height 800, radius 10 and y = -395 give -405 < -400, so y becomes -390, the
            // y speed flips and the whole velocity is scaled by 0.8.
            if (Object.m_Position.y - Object.getRadius() < -HalfHeight) //Bottom
            {
                Object.m_Position.y = -(HalfHeight - Object.getRadius());
                Object.m_Velocity.y = -Object.m_Velocity.y;
                Object.m_Velocity.Multiply(m_fFrictionFactorBottom);
                Collided = true;
            }

            if (Object.m_Position.x + Object.getRadius() > HalfWidth) //Right
            {
                Object.m_Position.x = HalfWidth - Object.getRadius();
                Object.m_Velocity.x = -Object.m_Velocity.x;
                Object.m_Velocity.Multiply(m_fFrictionFactorRight);
                Collided = true;
            }

            if (Object.m_Position.x - Object.getRadius() < -HalfWidth) //Left
            {
                Object.m_Position.x = -(HalfWidth - Object.getRadius());
                Object.m_Velocity.x = -Object.m_Velocity.x;
                Object.m_Velocity.Multiply(m_fFrictionFactorLeft);
                Collided = true;
            }
        }
        return Collided;
    }
}
