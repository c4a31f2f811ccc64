/*
 * A mutable float vector with x, y, z components, used for 2D work in the x-y plane with a zero z.
 * Instance arithmetic methods change the vector and return it for chaining. Static methods leave
 * their arguments as they are and return a new vector.
 */
package com.tms.physx.math;

public class Vector3D {
	
	/**
	 * Parses up to three comma-separated floats, so "1,2" gives (1,2,0) and parts after the third
	 * are ignored. An empty or non-numeric part makes Float.parseFloat throw
	 * NumberFormatException.
	 */
	public Vector3D(String vectorAsString)
	{
		x = 0.0f;
		y = 0.0f;
		z = 0.0f;
		String[] values = vectorAsString.split(",");
		if(values.length >= 1) {
			x = Float.parseFloat(values[0]);
		}
		if(values.length >= 2) {
			y = Float.parseFloat(values[1]);
		}
		if (values.length > 2) {
			z = Float.parseFloat(values[2]);
		}
	}
	
	
	public Vector3D(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public Vector3D(Vector3D v) {
		this.x = v.x;
		this.y = v.y;
		this.z = v.z;
	}
	
	public Vector3D(){
		x = 0.0f;
		y = 0.0f;
		z = 0.0f;
	}
	
	
	public Vector3D Invert()
	{
		this.x = -x; this.y = -y; this.z = -z;
		return this;
	}
	public static Vector3D Invert(Vector3D c)
	{
		Vector3D d = new Vector3D();
		d.x = -c.x; d.y = -c.y; d.z = -c.z;
		return d;
	}
	
	public static Vector3D Subtract(Vector3D a, Vector3D b)
	{
		Vector3D c = new Vector3D();
		c.x = a.x - b.x;
		c.y = a.y - b.y;
		c.z = a.z - b.z;
		return c;
	}
	
	public Vector3D Subtract(Vector3D a)
	{
		this.x -= a.x;
		this.y -= a.y;
		this.z -= a.z;
		return this;
	}
	
	public static Vector3D Add(Vector3D a, Vector3D b)
	{
		Vector3D c = new Vector3D();
		c.x = a.x + b.x;
		c.y = a.y + b.y;
		c.z = a.z + b.z;
		return c;
	}
	
	public Vector3D Add(Vector3D a)
	{
		this.x += a.x;
		this.y += a.y;
		this.z += a.z;
		return this;
	}
	
	public static Vector3D Multiply(Vector3D a, float t)
	{
		Vector3D c = new Vector3D();
		c.x = a.x*t;
		c.y = a.y*t;
		c.z = a.z*t;
		return c;
	}
	
	public Vector3D Multiply(float t)
	{
		this.x *= t;
		this.y *= t;
		this.z *= t;
		return this;
	}
	
	public float x;
	public float y;
	public float z;
	
	public float Norm()
	{
		return (float)Math.sqrt(Norm2());
	}
	
	public float Norm2()
	{
		return x*x + y*y + z*z;
	}
	
	
	/**
	 * Computes 2(Normal·In)Normal − In, which mirrors In about the Normal axis. For example,
	 * Normal (0,1,0) and In (1,1,0) give (-1,1,0).
	 */
	public static Vector3D Reflect(Vector3D Normal, Vector3D In)
	{
		Vector3D Res = Vector3D.Multiply(Normal, Normal.Dot(In));
		Res.Multiply(2.0f).Subtract(In);
		return Res;	
	}
	
	/**
	 * A zero vector is returned unchanged instead of being divided by zero.
	 */
	public Vector3D Normalize()
	{
		float Mag = (float)Math.sqrt(Norm2());
		if (Mag != 0.0f){
			this.x /= Mag;
			this.y /= Mag;
			this.z /= Mag;
		}
		return this;
	}
	
	public float Dot(Vector3D Other)
	{
		return Other.x*x + Other.y*y + Other.z*z;
	}
	
	/**
	 * Returns a new vector. For example, (0,1,0) × (0,0,1) = (1,0,0).
	 */
	public Vector3D Cross(Vector3D Other)
	{
		return new Vector3D(y*Other.z - z*Other.y,
							z*Other.x - x*Other.z,
							x*Other.y - y*Other.x);
	}
	
	public void CopyFrom(Vector3D other) {
		x = other.x;
		y = other.y;
		z = other.z;	
	}
	
}
