/*
 * Holds the candidate values, per primitive type and for strings, that the mutator may write into
 * a field of that type. The lists are filled by the add methods or by fromProperties.
 * getObjectsForType maps a type name to its list and accepts both the primitive keyword and the
 * boxed class name. Lists keep insertion order and allow duplicates, and equals and hashCode
 * compare them element by element.
 */
package mutators;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MutationPrimitiveDomains {
    /**
     * All nine lists start empty and no method reassigns them, so the null branches in hashCode
     * and equals are never taken.
     */
    private List<Boolean>   bools   = new ArrayList<Boolean>();
    private List<Character> chars   = new ArrayList<Character>();
    private List<Byte>      bytes   = new ArrayList<Byte>();
    private List<Short>     shorts  = new ArrayList<Short>();
    private List<Integer>   ints    = new ArrayList<Integer>();
    private List<Float>     floats  = new ArrayList<Float>();
    private List<Long>      longs   = new ArrayList<Long>();
    private List<Double>    doubles = new ArrayList<Double>();
    private List<String>    strings = new ArrayList<String>();

    
    public void addBool(Boolean b) {
        bools.add(b);
    }

    /**
     * Appends without checking existing entries, so calling this after addBool(true) leaves true
     * in the list twice.
     */
    public void addAllBools() {
        bools.add(true);
        bools.add(false);
    }

    public void addCharacter(Character b) {
        chars.add(b);
    }

    public void addByte(Byte b) {
        bytes.add(b);
    }
    
    public void addShort(Short b) {
        shorts.add(b);
    }

    public void addInteger(Integer b) {
        ints.add(b);
    }
    
    /**
     * Both ends are inclusive: from -1 to 2 adds -1, 0, 1, 2, and from greater than to adds
     * nothing. to must be below Integer.MAX_VALUE, since otherwise i <= to holds for every int and
     * the loop does not stop. A null bound throws NullPointerException on unboxing.
     */
    public void addIntegers(Integer from, Integer to) {
        for(int i = from; i <= to; ++i)
            ints.add(i);
    }
    
    public void addFloat(Float b) {
        floats.add(b);
    }

    public void addLong(Long b) {
        longs.add(b);
    }
    
    public void addDouble(Double b) {
        doubles.add(b);
    }

    public void addString(String b) {
        strings.add(b);
    }
    
    /**
     * Returns the live list rather than a copy, so callers that modify it change the domain.
     * Strings match only the full class name "java.lang.String", and any other name, such as
     * "java.lang.Object", throws RuntimeException.
     */
    public List<?> getObjectsForType(String type) {
        if (type.equals("java.lang.Boolean") || type.equals("boolean"))
            return bools;
        else if (type.equals("java.lang.Character") || type.equals("char"))
            return chars;
        else if (type.equals("java.lang.Byte") || type.equals("byte"))
            return bytes;
        else if (type.equals("java.lang.Short") || type.equals("short"))
            return shorts;
        else if (type.equals("java.lang.Integer") || type.equals("int"))
            return ints;
        else if (type.equals("java.lang.Float") || type.equals("float"))
            return floats;
        else if (type.equals("java.lang.Long") || type.equals("long"))
            return longs;
        else if (type.equals("java.lang.Double") || type.equals("double"))
            return doubles;
        else if (type.equals("java.lang.String"))
            return strings;
        else throw new RuntimeException("Unsupported type: " + type);
    }
    
    /**
     * Reads only the int, double and bool keys. It creates the instance when it meets the first
     * key present, and returns null when none of the three keys exist.
     */
    public static MutationPrimitiveDomains fromProperties(Properties prop) {
        MutationPrimitiveDomains res = null;
        
        String currprop = prop.getProperty("mutation.domain.int");
        if (currprop != null) {
            res = res == null? new MutationPrimitiveDomains() : res;
            // The expected form is "low,high"; for example, "0,3" adds 0, 1, 2, 3. Without a
            // comma, indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
            // parseInt does not trim, so "0, 3" throws NumberFormatException.
            int commaInd = currprop.indexOf(',');
            int low  = Integer.parseInt(currprop.substring(0, commaInd));
            int high = Integer.parseInt(currprop.substring(commaInd + 1));
            res.addIntegers(low, high);
        }
        
        currprop = prop.getProperty("mutation.domain.double");
        if (currprop != null) {
            res = res == null? new MutationPrimitiveDomains() : res;
            double d;
            int commaInd;
            // Each pass consumes the value before the next comma, and the final parse takes what
            // remains; for example, "0.5,1,-2" adds 0.5, 1.0, -2.0. An empty element, as in
            // "1,,2", throws NumberFormatException.
            commaInd = currprop.indexOf(',');
            while (commaInd != -1) {
                d = Double.parseDouble(currprop.substring(0, commaInd));
                res.addDouble(d);
                currprop = currprop.substring(commaInd + 1);
                commaInd = currprop.indexOf(',');
            }
            
            d = Double.parseDouble(currprop);
            res.addDouble(d);
        }
        
        currprop = prop.getProperty("mutation.domain.bool");
        if (currprop != null) {
            res = res == null? new MutationPrimitiveDomains() : res;
            // Splits only at the first comma, so "true,false,true" parses "false,true" as the
            // second value and gets false. parseBoolean yields false for anything but "true", so
            // "true,yes" adds true then false.
            int commaInd = currprop.indexOf(',');
            boolean first = Boolean.parseBoolean(currprop.substring(0, commaInd));
            boolean second = Boolean.parseBoolean(currprop.substring(commaInd + 1));
            res.addBool(first);
            res.addBool(second);
        }
        
        return res;
    }
    
    @Override
    public String toString() {
        // Writes one line per list, in order from bools to doubles.
        String res = "";
        res += bools.toString() + "\n";
        res += chars.toString() + "\n";
        res += bytes.toString() + "\n";
        res += shorts.toString() + "\n";
        res += ints.toString() + "\n";
        res += floats.toString() + "\n";
        res += longs.toString() + "\n";
        res += doubles.toString() + "\n";        
        return res;
    }
    
    @Override
    public int hashCode() {
        // Folds the nine list hashes with factor 31 in alphabetical field order. It uses the same
        // lists as equals, so equal domains hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((bools == null) ? 0 : bools.hashCode());
        result = prime * result + ((bytes == null) ? 0 : bytes.hashCode());
        result = prime * result + ((chars == null) ? 0 : chars.hashCode());
        result = prime * result + ((doubles == null) ? 0 : doubles.hashCode());
        result = prime * result + ((floats == null) ? 0 : floats.hashCode());
        result = prime * result + ((ints == null) ? 0 : ints.hashCode());
        result = prime * result + ((longs == null) ? 0 : longs.hashCode());
        result = prime * result + ((shorts == null) ? 0 : shorts.hashCode());
        result = prime * result + ((strings == null) ? 0 : strings.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MutationPrimitiveDomains other = (MutationPrimitiveDomains) obj;
        if (bools == null) {
            if (other.bools != null)
                return false;
        } else if (!bools.equals(other.bools))
            return false;
        if (bytes == null) {
            if (other.bytes != null)
                return false;
        } else if (!bytes.equals(other.bytes))
            return false;
        if (chars == null) {
            if (other.chars != null)
                return false;
        } else if (!chars.equals(other.chars))
            return false;
        if (doubles == null) {
            if (other.doubles != null)
                return false;
        } else if (!doubles.equals(other.doubles))
            return false;
        if (floats == null) {
            if (other.floats != null)
                return false;
        } else if (!floats.equals(other.floats))
            return false;
        if (ints == null) {
            if (other.ints != null)
                return false;
        } else if (!ints.equals(other.ints))
            return false;
        if (longs == null) {
            if (other.longs != null)
                return false;
        } else if (!longs.equals(other.longs))
            return false;
        if (shorts == null) {
            if (other.shorts != null)
                return false;
        } else if (!shorts.equals(other.shorts))
            return false;
        if (strings == null) {
            if (other.strings != null)
                return false;
        } else if (!strings.equals(other.strings))
            return false;
        return true;
    }
}
