import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Provides encoding of byte arrays to base 64 and decoding back.
 */
public class ByteEncoder {

	/**
	 * The base 64 alphabet stored in an array for speed of access.
	 */
	private static final char[] ALPHABET= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/" .toCharArray();
	private static Vector cache= new Vector();
	
	/**
	 * Encodes a byte array as base 64.
	 * 
	 * @param buf
	 *            the bytes to convert.
	 * @return the converted string.
	 */
	public static String encode( byte[] buf )
	{
		byte[] buf2= buf;
		int from= 0;
		int bytes= buf.length;
		
		final StringBuffer results= new StringBuffer( buf.length * 3 / 2 );
		
		// triplets
		final int remainder= bytes- 3;
		int i= from;
		int kt= 0;
		while ( i<= from+ remainder )
		{
			final int mix=( ( buf2[ i ] )& 0xff )<< 16 | ( ( buf2[ i+ 1 ] ) & 0xff )<< 8 |( buf2[ i+ 2 ] )& 0xff;
			results.append( ALPHABET[ ( mix >> 18 ) & 0x3f ] );
			results.append( ALPHABET[ ( mix >> 12 ) & 0x3f ] );
			results.append( ALPHABET[ ( mix >> 6 ) & 0x3f ] );
			results.append( ALPHABET[ mix & 0x3f ] );
			i+= 3;
			
			// a space after every 15 groups
			if ( ( kt++ ) >= 14 )
			{
				kt= 0;
				results.append( " " );
			}
		}
		
		// remainder
		if ( i== from+ bytes- 2 )
		{
			final int dropBits= ( buf2[ i ] )& 0xff;
			final int mix= ( dropBits ) << 16 | ( ( buf2[ i+ 1 ] ) & 0xff ) << 8;
			results.append( ALPHABET[ ( mix >> 18 ) & 0x3f ] );
			results.append( ALPHABET[ ( mix >> 12 ) & 0x3f ] );
			results.append( ALPHABET[ ( mix >> 6 ) & 0x3f ] );
			results.append( "=" );
		}
		else if ( i== from+ bytes- 1 )
		{
			final int dropBits= ( buf2[ i ] )& 0xff;
			final int mix= ( dropBits ) << 16;
			results.append( ALPHABET[ ( mix >> 18 ) & 0x3f ] );
			results.append( ALPHABET[ ( mix >> 12 ) & 0x3f ] );
			results.append( "==" );
		}
		
		return results.toString();
	} 
	
	/**
	 * Converts one character to a base 64 representation.
	 * 
	 * @param c
	 *            the character code to convert.
	 * @return the base 64 value for the character.
	 */
	private static int decodeChar( char c )
	{
		if ( c>= 'A'&& c<= 'Z' )
		return c- 'A';
		else if ( c>= 'a'&& c<= 'z' )
		return c- 'a'+ 26;
		else if ( c>= '0'&& c<= '9' )
		return c- '0'+ 26+ 26;
		else
		{
			switch ( c )
			{
				case '+':
					return 62;
				case '/':
					return 63;
				case '=':
					return 0;
				default:
					throw new RuntimeException( "unexpected code: " + c );
			}
		}
	}
	
	/**
	 * Decodes a string from base 64.
	 * 
	 * @param s
	 *            the string to convert.
	 * @return the decoded value.
	 */
	public static byte[] decode( String s )
	{
		ByteArrayOutputStream bos= new ByteArrayOutputStream();
		try
		{
			decodeTo( s, bos );
		}
		catch ( IOException e )
		{
			throw new RuntimeException();
		}
		byte[] decodedBytes= bos.toByteArray();
		try
		{
			bos.close();
			bos= null;
		}
		catch ( IOException ex )
		{
			System.err.println( "Error while decoding BASE64: " + ex.toString() );
		}
		return decodedBytes;
	}
	
	/**
	 * Decodes a string from base 64, writing the result to a stream.
	 * 
	 * @param s
	 *            the string to convert.
	 * @param os
	 *            the output stream.
	 */
	private static void decodeTo( String s, OutputStream os ) throws IOException
	{
		int index= 0;
		int length= s.length();
		
		for ( ; ; )
		{
			// skip whitespace between groups
			while ( index< length&& s.charAt( index )<= ' ' )
			index+= 1 ;
			if ( index== length )
			{
				break ;
			}
			
			int mix=
			( decodeChar( s.charAt( index ) )<< 18 )+
			( decodeChar( s.charAt( index+ 1 ) )<< 12 )+
			( decodeChar( s.charAt( index+ 2 ) )<< 6 )+
			decodeChar( s.charAt( index+ 3 ) );
			
			os.write( ( mix >> 16 ) & 0xff );
			if ( s.charAt( index+ 2 ) == '=' )
			{
				break ;
			}
			os.write( ( mix >> 8 ) & 0xff );
			if ( s.charAt( index+ 3 ) == '=' )
			{
				break ;
			}
			os.write( mix & 0xff );
			index+= 4 ;
		}
	}
	
	
	
}
