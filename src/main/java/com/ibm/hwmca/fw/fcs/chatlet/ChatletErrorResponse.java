/*
 * A response that carries a short error code and a message text after the base response fields.
 * writeToStream writes the code, then the text, with writeShort and writeUTF, and load reads them
 * back in that same order, so the two must change together. toString adds the code's name and the
 * text to the fields it prints.
 */
package com.ibm.hwmca.fw.fcs.chatlet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ChatletErrorResponse extends ChatletResponse
 {

   /**
    * Codes 0 to 8 map to fixed names, for example 5 to "IdentifierNotFound"; any other value,
    * negative ones included, gives "unknown".
    */
   protected static String specificErrorToString(short code)
    {
       switch (code)
        {
         case 0:
            return "generic";

         case 1:
            return "ClassNotFound";

         case 2:
            return "Instantiation";

         case 3:
            return "IllegalAccess";

         case 4:
            return "NamedNotChatlet";

         case 5:
            return "IdentifierNotFound";

         case 6:
            return "RequestTypeUnknown";

         case 7:
            return "ExceptionDrivingRequestMethod";

         case 8:
            return "UnableToLocateTerminateTarget";
        }

       return "unknown";
    }

   /**
    * Defaults to code 0, which specificErrorToString names "generic".
    */
   public ChatletErrorResponse()
    {
       this((short) 0);
    }

   public ChatletErrorResponse(short code)
    {
       super();

       requestType = TYPE_RESPONSE;
       requestSubType = SUBTYPE_ERROR;

       specificErrorCode = code;
    }

   protected void writeToStream(ObjectOutputStream objectStream) throws IOException
    {
       super.writeToStream(objectStream);

       objectStream.writeShort(specificErrorCode);
       // writeUTF rejects null and encodings longer than 65535 bytes, which is why errorMessage
       // starts out non-null.
       objectStream.writeUTF(errorMessage);
    }

   public short getSpecificErrorCode()
    {
       return specificErrorCode;
    }

   public String getErrorMessage()
    {
       return errorMessage;
    }

   /**
    * Reads only the fields this class adds, in the order writeToStream writes them.
    */
   void load(ObjectInputStream objectStream) throws IOException
    {
       specificErrorCode = objectStream.readShort();
       errorMessage = objectStream.readUTF();
    }

   public String toString()
    {
       return "ChatletPacket[" + transactionId + "," + chatletId + "," + typeToString(requestType) + "," + subtypeToString(requestSubType)
               + "," + specificErrorToString(specificErrorCode) + ",'" + errorMessage + "'," + Integer.toHexString(this.hashCode()) + "]";
    }

   short specificErrorCode = 0;
   String errorMessage = "";
 }
