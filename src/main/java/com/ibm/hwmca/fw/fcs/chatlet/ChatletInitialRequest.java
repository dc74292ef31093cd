/*
 * A request that names the chatlet class the remote side should set up. The name is written after
 * the base request fields and read back by load. The portal uses the one-argument constructor,
 * which also sets the request type and subtype; the no-argument constructor leaves the name null
 * until load fills it.
 */
package com.ibm.hwmca.fw.fcs.chatlet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

final class ChatletInitialRequest extends ChatletRequest
 {

   ChatletInitialRequest(String classname)
    {
       super();

       // Null is rejected here because writeToStream sends the name with writeUTF, which cannot
       // write null.
       if (classname == null)
        {
           throw new IllegalArgumentException("Intended chatlet class must not be null");
        }

       chatletClassName = classname;

       requestType = TYPE_REQUEST;
       requestSubType = SUBTYPE_INITIAL;
    }

   /**
    * Leaves chatletClassName null until load reads it from a stream.
    */
   ChatletInitialRequest()
    {
       super();
    }

   protected void writeToStream(ObjectOutputStream objectStream) throws IOException
    {
       super.writeToStream(objectStream);

       objectStream.writeUTF(chatletClassName);
    }

   void load(ObjectInputStream objectStream) throws IOException
    {
       chatletClassName = objectStream.readUTF();
    }

   String getChatletClassName()
    {
       return chatletClassName;
    }

   public String toString()
    {
       return "ChatletPacket[" + transactionId + "," + chatletId + "," + typeToString(requestType) + "," + subtypeToString(requestSubType)
               + ",'" + chatletClassName + "'," + Integer.toHexString(this.hashCode()) + "]";
    }

   String chatletClassName;
 }
