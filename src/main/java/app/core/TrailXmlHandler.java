/*
 * Turns trail status XML, in the many layouts that FeedModeResolver picks, into per-trail
 * Dictionary entries with keys such as name, level, runStatus, groomed, snowmaking and groupKey,
 * and sets parent.lastUpdated. Layouts that carry a trail's data in attributes build and append
 * the whole entry inside startElement. Layouts that carry values as element text create the trail
 * in startElement, set text to "" for each wanted element so characters collects into it, then
 * read text and fill or append the trail in endElement. Group names reach the trails through
 * currentArea, areaName, inAreas and parent.lastAreaName, which are set on enclosing elements.
 */
package app.core;


import model.Dictionary;
import model.NumberValue;
import util.StringBuilderUtil;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that appends one Dictionary per trail to parent.trails. The feed layout comes from
 * FeedModeResolver.resolve(resortId), and startElement and endElement must resolve to
 * the same value.
 */
public final class TrailXmlHandler extends DefaultHandler
{
	/**
	 * Receives every finished trail in trails and the feed time in lastUpdated; mode 8 also keeps
	 * the current area name in lastAreaName.
	 */
	public final TrailStatusService parent;
	
	/**
	 * Area name from the enclosing element in modes 18 and 20; modes 23 and 24 reuse it to hold
	 * each trail's group.
	 */
	public String currentArea;
	/**
	 * Name of the most recent area element in mode 14, used as the groupKey of the trails that
	 * follow it.
	 */
	public String areaName;
	/**
	 * Null means text is ignored; "" starts collecting the current element's text, and endElement
	 * sets it back to null.
	 */
	public String text;
	/**
	 * Mode 18 winter only: true between the opening and closing of an areas element, and
	 * startElement ignores everything outside it.
	 */
	public boolean inAreas;
	/**
	 * The trail being built; text-based modes keep it between the start and end tags, and most
	 * attribute-based modes clear it right after appending.
	 */
	public Dictionary trail;
	
	public TrailXmlHandler ( TrailStatusService parent )
	{
		super();
		this.parent = parent;
	}
	
	@Override
	public final void characters ( char[] ch, int start, int length )
	{
		// SAX can deliver one element's text in several chunks, so each chunk is appended; a null
		// text skips the text of elements that are not wanted.
		final String s = text;
		if ( s != null ) text = s.concat ( String.valueOf ( ch, start, length ) );
	}

	@Override
	public final void endElement ( String uri, String localName, String name )
	{
		// Stays 0 when no mapping below matches the feed's text.
		int level = 0;

		// The mode is resolved again for each tag, and the cases here must match the ones in
		// startElement.
		switch ( FeedModeResolver.resolve ( ResortApp.resortId ) )
		{
			case 1:
			case 10:
				// Modes 1 and 10 set text to "" when <timestamp> opened, so it is non-null here.
				if ( localName.equals ( "timestamp" ) ) parent.lastUpdated = text;
				break;

			case 2:
				break;
				
			case 3:
				break;
			
			case 4:
				break;
			
			case 5:
				break;
			
			case 6:
				break;
			
			case 9:
				if ( localName.equals ( "run" ) || localName.equals ( "park" ) )
				{
					// A closing run or park appends the entry; for a park, 9 is passed to setLevel
					// after any difficulty level set earlier.
					parent.trails.add ( trail );
					if ( localName.equals ( "park" ) ) StringBuilderUtil.setLevel ( 9, trail, "level" );
					trail = null;
				}
				else if ( text != null )
				{
					if ( localName.equals ( "title" ) ) trail.put ( text, "name" );
					else if ( localName.equals ( "difficulty" ) )
					{
						// Each later match replaces the earlier value and unmatched text leaves 0;
						// for "advanced" the steps give 0, 0, 6, 6, so the result is 6.
						level = text.equals ( "beginner" ) ? 2 : 0;
						level = text.equals ( "intermediate" ) ? 4 : level;
						level = text.equals ( "advanced" ) ? 6 : level;
						level = text.equals ( "expert" ) ? 7 : level;
						StringBuilderUtil.setLevel ( level, trail, "level" );
					}
					else if ( localName.equals ( "status" ) )
					{
						// runStatus is true for any text except exactly "Closed"; groomed is set
						// only for "Groomed" or text starting "Groomer's Choice" and is left
						// absent otherwise.
						trail.put ( new NumberValue ( !text.equals ( "Closed" ) ), "runStatus" );
						if ( text.equals ( "Groomed" ) || text.startsWith ( "Groomer's Choice" ) ) trail.put ( new NumberValue ( true ), "groomed" );
					}
				}
				break;

			case 11:
			case 13:
				if ( localName.equals ( "Trail" ) )
				{
					parent.trails.add ( trail );
					trail = null;
				}
				else if ( text != null )
				{
					// text is non-null here only when startElement saw lastUpdated still null, so
					// only the first LastUpdate is recorded.
					if ( localName.equals ( "LastUpdate" ) ) parent.lastUpdated = text;
					else if ( localName.equals ( "Name" ) ) trail.put ( text, "name" );
					else if ( localName.equals ( "MountainAreaName" ) ) trail.put ( text, "groupKey" );
					else if ( localName.equals ( "Status" ) )
					{
						// "Open" gives 1, text starting "Closed" gives 0, "Lower Open" gives 4,
						// "Upper Open" gives 3, and anything else gives -1; "Closed for season"
						// goes -1 then 0.
						level = text.equals ( "Open" ) ? 1 : -1;
						level = text.startsWith ( "Closed" ) ? 0 : level;
						level = text.equals ( "Lower Open" ) ? 4 : level;
						level = text.equals ( "Upper Open" ) ? 3 : level;
						StringBuilderUtil.setLevel ( level, trail, "runStatus" );
					}
					else if ( localName.equals ( "Difficulty" ) )
					{
						// The raw resortId, not the resolved mode, selects this finer
						// difficulty scale.
						if ( ResortApp.resortId == 14 )
						{
							// Finer scale: "Easier" sits at 3 and "Advanced Intermediate" at 5
							// between the usual 2, 4 and 6, parks map to 9 and "Snowshoe" to 10.
							level = text.equals ( "Easy" ) ? 2 : 0;
							level = text.equals ( "Easier" ) ? 3 : level;
							level = text.equals ( "Intermediate" ) ? 4 : level;
							level = text.equals ( "Advanced Intermediate" ) ? 5 : level;
							level = text.equals ( "Expert" ) ? 6 : level;
							level = text.equals ( "Extreme Terrain" ) ? 7 : level;
							level = text.equals ( "Glades" ) ? 7 : level;
							level = text.equals ( "LargePark" ) ? 9 : level;
							level = text.equals ( "MediumPark" ) ? 9 : level;
							level = text.equals ( "SmallPark" ) ? 9 : level;
							level = text.equals ( "Special Terrain" ) ? 9 : level;
							level = text.equals ( "Snowshoe" ) ? 10 : level;
						}
						else
						{
							// Coarser scale with only 2, 4, 6 and 7; "Very difficult" and "Expert"
							// both give 7.
							level = text.equals ( "Easy" ) ? 2 : 0;
							level = text.equals ( "Intermediate" ) ? 4 : level;
							level = text.equals ( "Difficult" ) ? 6 : level;
							level = text.equals ( "Very difficult" ) ? 7 : level;
							level = text.equals ( "Expert" ) ? 7 : level;
						}
						StringBuilderUtil.setLevel ( level, trail, "level" );
					}
					else if ( localName.equals ( "SnowMaking" ) ) trail.put ( new NumberValue ( !text.equals ( "No" ) ), "snowmaking" );
					else if ( localName.equals ( "Grooming" ) ) trail.put ( new NumberValue ( !text.equals ( "No" ) ), "groomed" );
					else if ( localName.equals ( "NightSkiing" ) ) trail.put ( new NumberValue ( text.equals ( "true" ) ), "nightSkiing" );
				}
				break;

			case 14:
				if ( ( text != null ) && localName.equals ( "updated" ) ) parent.lastUpdated = text;
				break;

			case 15:
				if ( ( text != null ) && localName.equals ( "updated" ) ) parent.lastUpdated = text;
				if ( trail != null )
				{
					if ( localName.equals ( "tr" ) )
					{
						parent.trails.add ( trail );
						trail = null;
					}
					else if ( localName.equals ( "th" ) )
					{
						// A name such as "Summit Run (Blue)" splits at " (" into "Summit Run" and
						// suffix "Blue)", giving level 4; an unknown suffix still trims the name
						// but leaves level 0, and text without " (" is used whole.
						int index = text.indexOf ( " (" );
						String trailName = null;
						if ( index >= 0 )
						{
							trailName = text.substring ( 0, index );
							String suffix = text.substring ( index + 2 );

							if ( suffix.equals ( "Green)" ) ) level = 2;
                            else if ( suffix.equals ( "Blue)" ) ) level = 4;
                            else if ( suffix.equals ( "Black)" ) ) level = 6;
                            else if ( suffix.equals ( "Double Black)" ) ) level = 7;
                        } else trailName = text;
						trail.put ( trailName, "name" );
						StringBuilderUtil.setLevel ( level, trail, "level" );
					}
					else if ( localName.equals ( "td" ) )
					{
						// The first td of a row sets runStatus from "Open"; once runStatus exists,
						// each later td sets groomed instead, so the last td's value is kept.
						if ( trail.get ( "runStatus" ) != null ) trail.put ( new NumberValue ( text.equals ( "Groomed" ) ), "groomed" );
						else trail.put ( new NumberValue ( text.equals ( "Open" ) ), "runStatus" );
					}
				}
				break;
			
			case 16:
				if ( ( text != null ) && localName.equals ( "last_updated" ) ) parent.lastUpdated = text;
				break;
			
			case 17:
				break;
			
			case 18:
				// Summer trails are built entirely in startElement, so no end tag needs handling
				// then.
				if ( ResortApp.resortManager.summerActive ) break;
				// Closing areas ends the section, and closing an area clears currentArea so no
				// trail outside an area is taken.
				if ( localName.equals ( "areas" ) ) inAreas = false;
				else if ( localName.equals ( "area" ) ) currentArea = null;
				else if ( ( text != null ) && localName.equals ( "updated" ) ) parent.lastUpdated = text;
				break;
			
			case 19:
				do
				{
					if ( localName.equals ( "description" ) )
					{
						// An empty description is not stored; the trail was already appended in
						// startElement, so the text attaches to that entry.
						if ( ! text.isEmpty() ) trail.put ( text, "hz_description" );
					}
					else if ( localName.equals ( "trail" ) ) trail = null;
				}
				while ( false );
				break;
			
			case 20:
				// Modes 20, 23 and 24 read text without a null check; startElement sets it to ""
				// for these same tags.
				if ( localName.equals ( "updated" ) ) parent.lastUpdated = text;
				break;
			
			case 21:
				break;

			case 22:
				break;
				
			case 23:
				if ( localName.equals ( "groomingdatetime" ) ) parent.lastUpdated = text;
				break;

			case 24:
				// Modes 23 and 24 both start collecting on groomingdatetime and datetime, but each
				// records only its own tag here.
				if ( localName.equals ( "datetime" ) ) parent.lastUpdated = text;
				break;
		}

		// Runs after every end tag, so text must be set to "" again by the next wanted start tag.
		text = null;
	}

	@Override
	public final void startElement ( String uri, String localName, String name, Attributes attributes )
	{
		switch ( FeedModeResolver.resolve ( ResortApp.resortId ) )
		{
			case 1:
			case 10:
				// Starts collecting so endElement can record the timestamp text.
				if ( localName.equals ( "timestamp" ) ) text = "";
				else if ( localName.equals ( "trail" ) )
				{
					trail = new Dictionary();
					// Leading " - " is stripped only when the heading begins with it, so " - North
					// Bowl" becomes "North Bowl".
					String trailName = attributes.getValue ( "heading" );
					// Only status "1" counts as open.
					final boolean open = attributes.getValue ( "status" ).equals ( "1" );
					final String levelText = attributes.getValue ( "level" );
					int level = 0;
					try
					{
						level = Integer.parseInt ( levelText );
					}
					catch ( Exception e ) {}  // a missing or malformed level stays 0
					
					// Parsed level L maps to L + 3 when L is 1 or more and to L + 2 otherwise: 0
					// gives 2, 1 gives 4, 3 gives 6, and a missing level gives 2.
					int i = level + 2;
					if ( trailName.indexOf ( " - " ) == 0 ) trailName = trailName.substring ( 3 );
					trail.put ( trailName, "name" );
					trail.put ( new NumberValue ( open ), "runStatus" );
					// groomed is built from the raw attribute string instead of a comparison.
					trail.put ( new NumberValue ( attributes.getValue ( "groomed" ) ), "groomed" );
					if ( i >= 3 ) level += 3;
					else level = i;
					StringBuilderUtil.setLevel ( level, trail, "level" );

					parent.trails.add ( trail );
					trail = null;
				}
				break;
			
			case 5:
				break;
			
			case 6:
				break;

			case 7:
				// The date comes from the lastupdated attribute of lifttrails, not from element
				// text.
				if ( localName.equals ( "lifttrails" ) ) parent.lastUpdated = attributes.getValue ( "lastupdated" );
				else if ( ( attributes.getValue ( "type" ) != null ) && attributes.getValue ( "type" ).equals ( "trail" ) )
				{
					trail = new Dictionary();
					final int difficulty = Integer.parseInt ( attributes.getValue ( "difficulty" ) );
					
					// Difficulty codes 1 to 5 map to 2, 4, 6, 7 and 9; any other code leaves 0.
					int level = difficulty == 1 ? 2 : 0;
					level = difficulty == 2 ? 4 : level;
					level = difficulty == 3 ? 6 : level;
					level = difficulty == 4 ? 7 : level;
					level = difficulty == 5 ? 9 : level;
					StringBuilderUtil.setLevel ( level, trail, "level" );

					trail.put ( attributes.getValue ( "name" ), "name" );
					trail.put ( new NumberValue ( !attributes.getValue ( "groomed" ).equals ( "No" ) ), "groomed" );
					String po = attributes.getValue ( "partiallyOpen" );
					// A partially open trail gets runStatus 2 instead of a true or false value.
					if ( ( po != null ) && po.equals ( "Yes" ) ) StringBuilderUtil.setLevel ( 2, trail, "runStatus" );
					else trail.put ( new NumberValue ( attributes.getValue ( "status" ).equals ( "Open" ) ), "runStatus" );
					trail.put ( new NumberValue ( !attributes.getValue ( "snowMaking" ).equals ( "No" ) ), "snowmaking" );
					trail.put ( attributes.getValue ( "location" ), "groupKey" );
					
					parent.trails.add ( trail );
					trail = null;
				}
				break;
				
			case 8:
				// The area name stays on parent and becomes the groupKey of each following trail
				// until the next area element.
				if ( localName.equals ( "report" ) ) parent.lastUpdated = attributes.getValue ( "updated" );
				else if ( localName.equals ( "area" ) ) parent.lastAreaName = attributes.getValue ( "name" );
				else if ( localName.equals ( "trail" ) )
				{
					trail = new Dictionary();
					final String difficulty = attributes.getValue ( "difficulty" );
					
					int level = difficulty.equals ( "novice" ) ? 2 : 0;
					level = difficulty.equals ( "intermediate" ) ? 4 : level;
					level = difficulty.equals ( "advancedIntermediate" ) ? 5 : level;
					level = difficulty.equals ( "advanced" ) ? 6 : level;
					level = difficulty.equals ( "expert" ) ? 7 : level;
					StringBuilderUtil.setLevel ( level, trail, "level" );

					trail.put ( attributes.getValue ( "name" ), "name" );
					trail.put ( new NumberValue ( attributes.getValue ( "groomed" ).equals ( "Yes" ) ), "groomed" );
					trail.put ( new NumberValue ( attributes.getValue ( "status" ).equals ( "Open" ) ), "runStatus" );
					trail.put ( new NumberValue ( attributes.getValue ( "snowMaking" ).equals ( "Yes" ) ), "snowmaking" );
					if ( parent.lastAreaName != null ) trail.put ( parent.lastAreaName, "groupKey" );

					parent.trails.add ( trail );
					trail = null;
				}
				break;
			
			case 9:
				// Child text is collected only for title, difficulty and status, and only while a
				// run or park is open.
				if ( localName.equals ( "run" ) || localName.equals ( "park" ) ) trail = new Dictionary();
				else if ( ( trail != null ) && ( ( localName.equals ( "title" ) ) || ( localName.equals ( "difficulty" ) ) || ( localName.equals ( "status" ) ) ) ) text = "";
				break;
			
			case 11:
			case 13:
				// Only the first LastUpdate is collected, because lastUpdated is no longer null
				// after it.
				if ( ( parent.lastUpdated == null ) && localName.equals ( "LastUpdate" ) ) text = "";
				else if ( localName.equals ( "Trail" ) ) trail = new Dictionary();
				else if ( trail != null )
				{
					if ( localName.equals ( "Name" ) || localName.equals ( "Status" ) || localName.equals ( "Difficulty" ) || localName.equals ( "MountainAreaName" ) || localName.equals ( "SnowMaking" ) || localName.equals ( "Grooming" ) || localName.equals ( "NightSkiing" ) ) text = "";
				}
				break;

			case 14:
				// Each trail takes areaName from the most recent area element as its groupKey.
				if ( localName.equals ( "updated" ) ) text = "";
				else if ( localName.equals ( "area" ) ) areaName = attributes.getValue ( "name" );
				else if ( localName.equals ( "trail" ) )
				{
					trail = new Dictionary();
					trail.put ( attributes.getValue ( "name" ), "name" );
					trail.put ( new NumberValue ( attributes.getValue ( "groomed" ).equals ( "yes" ) ), "groomed" );
					trail.put ( new NumberValue ( attributes.getValue ( "status" ).equals ( "Open" ) ), "runStatus" );
					trail.put ( new NumberValue ( attributes.getValue ( "snowMaking" ).equals ( "yes" ) ), "snowmaking" );
					trail.put ( areaName, "groupKey" );
					
					final String difficulty = attributes.getValue ( "difficulty" );
					int level = difficulty.equals ( "Easiest" ) ? 2 : 0;
					level = difficulty.equals ( "More Difficult" ) ? 4 : level;
					level = difficulty.equals ( "Most Difficult" ) ? 6 : level;
					level = difficulty.equals ( "Expert Only" ) ? 7 : level;
					level = difficulty.equals ( "Terrain Park" ) ? 9 : level;
					StringBuilderUtil.setLevel ( level, trail, "level" );

					parent.trails.add ( trail );
					trail = null;
				}
				break;

			case 15:
				if ( localName.equals ( "updated" ) ) text = "";
				else if ( localName.equals ( "th" ) )
				{
					String scope = attributes.getValue ( "scope" );
					// Only a th with a scope attribute starts a new row's trail and collects its
					// name text; other th elements are ignored.
					if ( scope != null )
					{
						trail = new Dictionary();
						text = "";
					}
				}
				else if ( localName.equals ( "td" ) )
				{
					if ( trail != null ) text = "";
				}
				break;
				
			case 16:
				// Trails come from item attributes, and only last_updated is read as text.
				if ( localName.equals ( "last_updated" ) ) text = "";
				else if ( localName.equals ( "item" ) )
				{
					trail = new Dictionary();
					final String difficulty = attributes.getValue ( "difficulty" );
					
					int level = difficulty.equals ( "easiest" ) ? 2 : 0;
					level = difficulty.equals ( "more difficult" ) ? 4 : level;
					level = difficulty.equals ( "advanced" ) ? 6 : level;
					level = difficulty.equals ( "expert" ) ? 7 : level;
					StringBuilderUtil.setLevel ( level, trail, "level" );
					
					trail.put ( attributes.getValue ( "name" ), "name" );
					trail.put ( new NumberValue ( attributes.getValue ( "grooming" ).equals ( "groomed" ) ), "groomed" );
					trail.put ( new NumberValue ( attributes.getValue ( "status" ).equals ( "open" ) ), "runStatus" );
					trail.put ( attributes.getValue ( "location" ), "groupKey" );
					
					parent.trails.add ( trail );
					trail = null;
				}
				break;
			
			case 17:
				break;

			case 18:
				// The summer and winter layouts share this mode; resortManager.summerActive
				// chooses between them.
				if ( ResortApp.resortManager.summerActive )
				{
					if ( localName.equals ( "walksBikeStatus" ) ) parent.lastUpdated = attributes.getValue ( "updated" );
					else if ( localName.equals ( "trail" ) )
					{
						trail = new Dictionary ( );
						trail.put ( attributes.getValue ( "name" ), "name" );
						trail.put ( new NumberValue ( attributes.getValue ( "status" ).equals ( "open" ) ), "runStatus" );
						// A type of "Mountain Bike Trails" leaves groupKey unset; any other type
						// becomes the group.
						if ( ! "Mountain Bike Trails".equals ( attributes.getValue ( "type" ) ) ) trail.put ( attributes.getValue ( "type" ), "groupKey" );

						parent.trails.add ( trail );
						trail = null;
					}
					break;
				}

				// inAreas is set before the check below, so the areas element itself passes it.
				if ( localName.equals ( "areas" ) ) inAreas = true;
				if ( ! inAreas ) break;
				if ( localName.equals ( "updated" ) ) text = "";
				else if ( localName.equals ( "area" ) ) currentArea = attributes.getValue ( "name" );
				else if ( ( currentArea != null ) && ( ( localName.equals ( "trail" ) ) || localName.equals ( "park" ) ) )
				{
					trail = new Dictionary ( );
					// type is lowercased, so "Blue" and "blue" both map to 4; an unmatched type
					// leaves 0.
					final String type = attributes.getValue ( "type" ).toLowerCase();

					int level = type.equals ( "firsttimer_yellow" ) ? 1 : 0;
					level = type.equals ( "green" ) ? 2 : level;
					level = type.equals ( "greenblue" ) ? 3 : level;
					level = type.equals ( "blue" ) ? 4 : level;
					level = type.equals ( "black" ) ? 6 : level;
					StringBuilderUtil.setLevel ( level, trail, "level" );

					trail.put ( attributes.getValue ( "name" ), "name" );
					trail.put ( new NumberValue ( attributes.getValue ( "groomed" ).equals ( "yes" ) ), "groomed" );
					trail.put ( new NumberValue ( attributes.getValue ( "status" ).equals ( "open" ) ), "runStatus" );
					trail.put ( new NumberValue ( attributes.getValue ( "snowMaking" ).equals ( "yes" ) ), "snowmaking" );
					// Parks are grouped under "Terrain Parks" and not under their area.
					final String groupKey = localName.equals ( "park" ) ? "Terrain Parks" : currentArea;
					trail.put ( groupKey, "groupKey" );

					parent.trails.add ( trail );
					trail = null;
				}
				break;

			case 19:
				if ( localName.equals ( "report" ) ) parent.lastUpdated = attributes.getValue ( "updated" );
				else if ( localName.equals ( "trail" ) )
				{
					final String difficulty = attributes.getValue ( "difficulty" );
					final String status = attributes.getValue ( "status" ).toLowerCase();
					trail = new Dictionary();
					// "Novice" and "Easiest" both give 2; the rest add finer steps at 3 and 5.
					int level = difficulty.equals ( "Novice" ) || difficulty.equals ( "Easiest" ) ? 2 : 0;
					level = difficulty.equals ( "Advanced Novice" ) ? 3 : level;
					level = difficulty.equals ( "Intermediate" ) ? 4 : level;
					level = difficulty.equals ( "Advanced Intermediate" ) ? 5 : level;
					level = difficulty.equals ( "Expert" ) ? 6 : level;
					level = difficulty.equals ( "Extreme" ) ? 7 : level;
					// Level is stored only in winter, and directly instead of through setLevel.
					if ( ! ResortApp.resortManager.summerActive ) trail.put ( new NumberValue ( level ), "level" );
					
					trail.put ( attributes.getValue ( "name" ), "name" );
					trail.put ( attributes.getValue ( "area" ), "groupKey" );
					trail.put ( new NumberValue ( attributes.getValue ( "groomed" ).equals ( "Yes" ) ), "groomed" );
					// An "onhold" status gives runStatus 5; other statuses compare with "open"
					// after lowercasing.
					if ( status.equals ( "onhold" ) ) StringBuilderUtil.setLevel ( 5, trail, "runStatus" );
					else trail.put ( new NumberValue ( status.equals ( "open" ) ), "runStatus" );
					trail.put ( new NumberValue ( attributes.getValue ( "snowMaking" ).equals ( "Yes" ) ), "snowmaking" );
					
					// In summer only trails with summer="Yes" are appended; trail is not cleared,
					// so a later description can be attached to it.
					if ( ! ResortApp.resortManager.summerActive || attributes.getValue ( "summer" ).equals ( "Yes" ) ) parent.trails.add ( trail );
				}
				else if ( ( trail != null ) && localName.equals ( "description" ) ) text = "";
				break;

			case 20:
				if ( localName.equals ( "updated" ) ) text = "";
				else if ( localName.equals ( "area" ) ) currentArea = attributes.getValue ( "name" );
				else if ( ( currentArea != null ) && localName.equals ( "trail" ) )
				{
					// currentArea is not cleared in this mode, so it holds the most recent area's
					// name.
					final String difficulty = attributes.getValue ( "difficulty" );
					trail = new Dictionary();
					int level = difficulty.equals ( "kids" ) ? 1 : 0;
					level = difficulty.equals ( "beginners" ) ? 2 : level;
					level = difficulty.equals ( "more difficult" ) ? 4 : level;
					level = difficulty.equals ( "most difficult" ) ? 6 : level;
					level = difficulty.equals ( "expert" ) ? 7 : level;
					StringBuilderUtil.setLevel ( level, trail, "level" );
					
					trail.put ( attributes.getValue ( "name" ), "name" );
					trail.put ( new NumberValue ( attributes.getValue ( "groomed" ).equals ( "yes" ) ), "groomed" );
					trail.put ( new NumberValue ( attributes.getValue ( "status" ).equals ( "open" ) ), "runStatus" );
					trail.put ( currentArea, "groupKey" );

					parent.trails.add ( trail );
					trail = null;
				}
				break;

			case 21:
				break;

			case 22:
				break;
			
			case 23:
			case 24:
				// Both timestamp tags start collecting in both modes, and endElement keeps the one
				// for its own mode.
				if ( localName.equals ( "groomingdatetime" ) || localName.equals ( "datetime" ) ) text = "";
				else if ( ResortApp.resortManager.summerActive )
				{
					// In summer only trail, biketrail and skillpark are taken, and every other
					// element ends the case here, so the winter handling below never runs in
					// summer.
					if ( ! localName.equals ( "trail" ) && ! localName.equals ( "biketrail" ) && ! localName.equals ( "skillpark" ) ) break;
					// Elements with no attributes and trails in the ZipTour area are skipped.
					if ( attributes.getLength() <= 0 || attributes.getValue ( "area" ).equals ( "ZipTour" ) ) break;
					final String difficulty = attributes.getValue ( "difficulty" );
					trail = new Dictionary();
					
					// Colour names and word ratings share a scale: green, beginner or easy give 2,
					// blue, intermediate or moderate give 4, black or advanced give 6.
					int level = difficulty.equals ( "Green" ) || difficulty.equals ( "Beginner" ) || difficulty.equals ( "Easy" ) ? 2 : 0;
					level = ( difficulty.equals ( "Blue" ) || difficulty.equals ( "Intermediate" ) || difficulty.equals ( "Moderate" ) ) ? 4 : level;
					level = ( difficulty.equals ( "Black" ) || difficulty.equals ( "Advanced" ) ) ? 6 : level;
					level = difficulty.equals ( "Expert Only" ) ? 7 : level;
					trail.put ( new NumberValue ( level ), "level" );

					final String style = attributes.getValue ( "style" );
					if ( style != null )
					{
						// class is set only for the three known styles and is left absent
						// otherwise.
						if ( style.equals ( "Tech Trail" ) ) trail.put ( 2, "class" );
						else if ( style.equals ( "Flow Trail" ) ) trail.put ( 1, "class" );
						else if ( style.equals ( "Cross Country" ) ) trail.put ( 0, "class" );
					}

					trail.put ( attributes.getValue ( "name" ), "name" );
					trail.put ( new NumberValue ( attributes.getValue ( "status" ).equals ( "Open" ) ), "runStatus" );
					trail.put ( attributes.getValue ( "area" ), "groupKey" );
					trail.put ( attributes.getValue ( "comment" ), "hz_description" );
					// The km attribute is stored unchanged under hc_miles.
					trail.put ( attributes.getValue ( "km" ), "hc_miles" );
					
					parent.trails.add ( trail );
					trail = null;
					// This break keeps summer trails out of the winter handling below.
					break;
				}

				
				if ( localName.equals ( "run" ) || localName.equals ( "park" ) || localName.equals ( "trail" ) || localName.equals ( "snowshoetrail" ) || localName.equals ( "fatbiketrail" ) )
				{
					// Elements of these names with no attributes are skipped.
					if ( attributes.getLength() <= 0 ) break;
					final String difficulty = attributes.getValue ( "difficulty" );
					trail = new Dictionary();
					// Colour ratings run from 2 for Green to 8 for TripleBlack, and "park" gives
					// 9.
					int level = difficulty.equals ( "Green" ) ? 2 : 0;
					level = difficulty.equals ( "Blue" ) ? 4 : level;
					level = difficulty.equals ( "Black" ) ? 6 : level;
					level = difficulty.equals ( "DoubleBlack" ) ? 7 : level;
					level = difficulty.equals ( "TripleBlack" ) ? 8 : level;
					level = difficulty.equals ( "park" ) ? 9 : level;
					StringBuilderUtil.setLevel ( level, trail, "level" );

					trail.put ( attributes.getValue ( "name" ), "name" );
					trail.put ( new NumberValue ( attributes.getValue ( "status" ).equals ( "y" ) ), "runStatus" );
					// snowmaking is set only when the attribute is present; status and snowMaking
					// count as true only when equal to "y".
					if ( attributes.getValue ( "snowMaking" ) != null ) trail.put ( new NumberValue ( attributes.getValue ( "snowMaking" ).equals ( "y" ) ), "snowmaking" );
					
					// Nordic, snowshoe and fat bike trails get a fixed group name; runs and parks
					// take their area attribute and also record groomed and comment.
					if ( localName.equals ( "trail" ) )
					{
						currentArea = "Nordic Trails";
						trail.put ( attributes.getValue ( "style" ), "comment" );
					}
					else if ( localName.equals ( "snowshoetrail" ) ) currentArea = "Snowshoe Trails";
					else if ( localName.equals ( "fatbiketrail" ) ) currentArea = "Fat Bike Trails";
					else
					{
						trail.put ( new NumberValue ( attributes.getValue ( "groomed" ).equals ( "y" ) ), "groomed" );
						trail.put ( attributes.getValue ( "comment" ), "comment" );
						currentArea = attributes.getValue ( "area" );
					}
					
					// currentArea is overwritten for each element here, so it never carries over
					// between trails.
					trail.put ( currentArea, "groupKey" );

					parent.trails.add ( trail );
					trail = null;
				}
				break;
		}
	}
}
